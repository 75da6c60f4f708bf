/*
 * Static picture helpers: rendering a view, saving as JPEG, making a downscaled copy, and reading
 * bytes. saveBitmap is the one writer that saveToFile and compress both use, so every saved file
 * is a JPEG at quality 90 with its parent folders made first.
 */
package com.zero.xbzx.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Pictures: a view drawn into a bitmap, bitmaps to and from files and bytes. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The view as it is drawn now, on white. */
    public static Bitmap viewToBitmap(View view) {
        // A view not laid out yet has width or height 0, which createBitmap rejects; it then
        // yields a 1 by 1 picture instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows wherever the view is transparent, which a JPEG could not keep
        // anyway.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap as a JPEG; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is ignored: if the folder cannot be made, opening the stream fails and
            // false comes back.
            parent.mkdirs();
        }
        // The stream is closed in every case; failing to open it throws FileNotFoundException, an
        // IOException, so that also gives false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap as a JPEG named fileName in the app's cache; its path, or null when it fails. */
    public static String saveToFile(Bitmap bitmap, String fileName) {
        File file = new File(com.zero.xbzx.module.StorageDirUtil.getCacheDir(), fileName);
        return saveBitmap(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /**
     * A copy of the picture no larger than maxWidth x maxHeight (halved until it fits), written as
     * JPEG into destDir.
     */
    public static File compress(File source, File destDir, int maxWidth, int maxHeight) throws IOException {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        // Reads only the size, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        // A size of 0 or below means the file could not be decoded as a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit, with integer division; e.g. 4000 x 3000
        // within 1080 x 1920 tries widths 4000, 2000, then 1000, so inSampleSize is 4 and the copy
        // about 1000 x 750.
        while (bounds.outWidth / options.inSampleSize > maxWidth || bounds.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        destDir.mkdirs();
        // The current milliseconds, an underscore and the source name without its last extension:
        // photo.png ends as _photo.jpg, a.b.c as _a.b.jpg.
        File out = new File(destDir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        // A decoding failure is reported as the same write error.
        if (bitmap == null || !saveBitmap(bitmap, out)) {
            throw new IOException("cannot write " + out);
        }
        return out;
    }

    public static Bitmap loadBitmap(String path) {
        // Null when the file is missing or not a decodable picture.
        return BitmapFactory.decodeFile(path);
    }

    public static byte[] fileToByteArray(String path) throws IOException {
        // Reads the whole file into memory at once.
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
