package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures made from other media. */
public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    /** Saves a frame of the video as a JPEG at thumbPath; the path, or null when no frame could be read. */
    public static String extractThumbnail(String videoPath, String thumbPath) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(thumbPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumbPath;
        } catch (IOException e) {
            return null;
        }
    }
}
