/*
 * Switches the light-status-bar flag on an activity's decor view, colours a window's status bar,
 * and reads the bar's height from the system dimension resource.
 */
package com.zero.xbzx.format;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** The status bar: its icons' colour and its height. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Dark icons (light mode) on a light bar, or light icons on a dark one. */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; every other visibility flag already set on the
        // decor view is kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The status bar's height in pixels (0 when the system does not say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, which is why 0 is the
        // fallback.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        // Light mode is what draws dark icons, so dark maps straight onto light.
        setLightMode(activity, dark);
    }

    /** Paints the window's status bar in a colour. */
    public static void setColor(android.view.Window window, int color) {
        window.setStatusBarColor(color);
    }

    public static void setStatusBarColor(android.view.Window window, int color) {
        setColor(window, color);
    }
}
