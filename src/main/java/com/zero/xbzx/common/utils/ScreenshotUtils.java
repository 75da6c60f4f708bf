/*
 * Draws one view of a screen into a new bitmap at its current laid-out size. A second view can be
 * made visible just for the drawing and is then set back to its previous visibility.
 */
package com.zero.xbzx.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Pictures of what a screen shows. */
public final class ScreenshotUtils {
    private ScreenshotUtils() {
    }

    /**
     * The view of the id under root, drawn as it is now, with shown (e.g. a footer that is
     * otherwise hidden) visible while it is drawn.
     */
    public static Bitmap captureView(View root, int id, View shown) {
        View view = root.findViewById(id);
        int visibility = shown.getVisibility();
        shown.setVisibility(View.VISIBLE);
        // Math.max(1, …) keeps createBitmap from failing on a zero size before layout; the result
        // is then a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Drawing happens synchronously, so the visibility change lasts only for this call and is
        // never seen on screen.
        view.draw(new Canvas(bitmap));
        shown.setVisibility(visibility);
        return bitmap;
    }
}
