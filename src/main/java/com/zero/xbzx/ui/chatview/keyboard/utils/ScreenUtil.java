package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.content.Context;

/** Sizes of the screen's parts. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** The status bar's height in px (the system's dimension, 0 when it has none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The display's width in px. */
    public static int getDisplayWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
