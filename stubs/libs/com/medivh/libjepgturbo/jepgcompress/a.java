/*
 * Stand-in for the JPEG compressor's com.medivh.libjepgturbo.jepgcompress.a (a native
 * libjpeg-turbo wrapper of unknown origin; its real names are unknown, so the short names stay):
 * the compression itself, with BitmapFactory and Bitmap.compress.
 */
package com.medivh.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class a {
    /**
     * Writes src as a JPEG into outDir, scaled down (by powers of two) to fit maxWidth × maxHeight
     * in either orientation; returns the new file.
     */
    public static File b(File src, File outDir, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide / sample > Math.max(maxWidth, maxHeight) || shortSide / sample > Math.min(maxWidth, maxHeight)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + src);
        }
        outDir.mkdirs();
        File out = new File(outDir, "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
