/*
 * Two helpers shared by the certification forms. pick opens the system chooser for any image type,
 * and the result comes back through the caller's onActivityResult with the given request code.
 * copy turns the returned content Uri into a file under the app's cache/certify folder. The same
 * name always maps to the same file, so picking again overwrites the earlier copy.
 */
package com.zero.xbzx.module.usercenter.certify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking a certification picture: the system's picture chooser, and the picked picture copied
 * to a file of the app's cache (the upload sends files).
 */
final class CertifyPictures {
    private CertifyPictures() {
    }

    static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked picture's copy, or null when nothing was picked or it can't be read. */
    static String copy(Activity activity, Intent data, String name) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), "certify");
        // Its result is not checked; if the folder can't be made, opening the output stream fails
        // and copy returns null.
        dir.mkdirs();
        // The picked bytes are copied unchanged; only the file name ends in .png.
        File file = new File(dir, name + ".png");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream gives null, just as when nothing was picked.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any read or write failure, including a missing file behind the Uri, gives null; a
            // partly written file may stay in the cache.
            return null;
        }
    }
}
