/*
 * Loads the file paths of the device's images from MediaStore, newest first, and shows them in a
 * plain ListView. A tap builds the result list, sets RESULT_OK and finishes, so each visit picks
 * at most one new photo. Leaving with back sends no result intent.
 */
package com.zero.xbzx.ui.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The device's photos, newest first; a tap picks one ("SELECTED_PHOTOS" with the picked ones
 * before it, up to "MAX_COUNT").
 */
public class PhotoPickerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photos = new ArrayList<>();
        // try-with-resources closes the cursor on every path. A null cursor just leaves the list
        // empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no media store (or no permission): nothing to pick
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, photos));
        // Without "MAX_COUNT" the limit is 1, so only the tapped photo is returned.
        int max = getIntent().getIntExtra("MAX_COUNT", 1);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> picked = new ArrayList<>();
            ArrayList<String> before = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");
            // Earlier picks keep their order and fill at most max - 1 places, leaving room for the
            // new one. For example, with max 3 and before [a, b, c, d] the result is [a, b,
            // tapped]. With max 1 or less it is just [tapped].
            if (before != null && max > 1) {
                picked.addAll(before.subList(0, Math.min(before.size(), max - 1)));
            }
            picked.add(photos.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
            finish();
        });
        setContentView(list);
    }
}
