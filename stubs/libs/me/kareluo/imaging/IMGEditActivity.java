/*
 * Stand-in for the Imaging library (me.kareluo.imaging): the picture editor. It offers no drawing:
 * it keeps the picture as it is, writing it from "IMAGE_URI" to "IMAGE_SAVE_PATH", and answers
 * RESULT_OK (RESULT_CANCELED when it cannot), with an Intent as the callers expect.
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra("IMAGE_URI");
        String target = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        int result = RESULT_CANCELED;
        if (source != null && target != null) {
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                result = RESULT_OK;
            } catch (Exception e) {
                result = RESULT_CANCELED;
            }
        }
        // the app's callers read the answer's extras ("isResetEdit": the edit was undone, never here)
        setResult(result, new Intent());
        finish();
    }
}
