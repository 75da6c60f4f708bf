/*
 * An activity with no layout of its own that hands off to a camera or gallery app and saves what
 * comes back as a timestamped JPEG in the image cache. onCreate launches the other app once.
 * onActivityResult saves the picture and always finishes, so the activity never stays on screen.
 * The caller gets RESULT_OK and a path only when a file was written; otherwise it gets the default
 * canceled result.
 */
package com.zero.xbzx.module.question.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture: a photo from the camera ("is_ordinary_camera") or one picked from the gallery.
 * It answers RESULT_OK with the picture's file as "photo_path", or closes without one.
 */
public class SelectPicActivity extends AppCompatActivity {
    /**
     * The request codes tell onActivityResult which kind of intent answered.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is re-created, the other app has already been launched, and launching
        // again would open a second one.
        if (savedInstanceState != null) {
            return;
        }
        boolean camera = getIntent().getBooleanExtra("is_ordinary_camera", false);
        Intent intent;
        if (camera) {
            // The intent has no output Uri, so the camera returns only a small Bitmap in the
            // "data" extra, which is what onActivityResult reads.
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        try {
            startActivityForResult(intent, camera ? REQUEST_CAMERA : REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(camera ? "没有可以拍照的应用" : "没有可以选择图片的应用");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The name carries the current millis, so repeated picks do not overwrite each other.
            File file = new File(FileUtils.getImageCachePath(this), "pic_" + System.currentTimeMillis() + ".jpg");
            // A camera answer with no extras, or a non-Bitmap "data" value, leaves path null.
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                if (BitmapUtils.saveBitmap((Bitmap) data.getExtras().get("data"), file)) {
                    path = file.getAbsolutePath();
                }
            } else if (requestCode == REQUEST_PICK && data.getData() != null && copy(data.getData(), file)) {
                path = file.getAbsolutePath();
            }
        }
        // Without a path, setResult is skipped and the caller sees the default canceled result.
        if (path != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("photo_path", path));
        }
        finish();
    }

    /**
     * Streams the provider's content to the file in 8 KB chunks, and try-with-resources closes
     * both streams. Returns false when there is no input stream or on any IOException.
     */
    private boolean copy(Uri uri, File file) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end. Only the bytes actually read are written, so a short
            // last chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
