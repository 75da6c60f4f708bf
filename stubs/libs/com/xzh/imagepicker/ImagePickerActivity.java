/*
 * Stand-in for the image picker library (com.xzh.imagepicker): the picking screen, a list of the
 * device's pictures (and videos) newest first; a tap picks one and answers "selectItems".
 */
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xzh.imagepicker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        List<String> paths = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (getIntent().getBooleanExtra("showVideo", false)) {
            paths.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        // One tap answers at once with a single item, whatever maxCount was set, while the library
        // lets several, up to maxCount, be chosen before it answers.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<MediaItem> items = new ArrayList<>();
            items.add(new MediaItem(paths.get(position)));
            setResult(RESULT_OK, new Intent().putExtra("selectItems", items));
            finish();
        });
        setContentView(list);
    }

    private List<String> query(Uri uri) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no media store (or no permission): nothing to pick
        }
        return paths;
    }
}
