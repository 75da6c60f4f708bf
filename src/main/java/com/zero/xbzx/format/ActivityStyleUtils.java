/*
 * Colours an activity's status bar and, for a fully transparent colour, lays the screen out
 * beneath it.
 */
package com.zero.xbzx.format;

import android.app.Activity;
import android.view.View;

/** A screen's status bar colour; a see-through one lets the screen draw under it. */
public final class ActivityStyleUtils {
    private ActivityStyleUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        // 0 is a colour with zero alpha, so the bar is see-through. The layout flags are OR-ed
        // onto the existing ones, and a later non-zero colour never clears them.
        if (color == 0) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void setStyle(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** The app's plain style: a white status bar above the screen. */
    public static void applyStyle(Activity activity) {
        setStatusBarColor(activity, android.graphics.Color.WHITE);
    }
}
