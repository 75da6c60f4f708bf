/*
 * Drops repeated taps using one process-wide timestamp shared by every caller, so a tap on one
 * button can make a quick tap on another count as fast.
 */
package com.zero.xbzx.common.utils;

import android.os.SystemClock;

/** Drops a tap that comes too soon after the last one, so a double tap acts once. */
public final class ClickUtils {
    private static long lastClickTime;

    private ClickUtils() {
    }

    /** True when the last tap was less than 500 ms ago; the tap counts as the last one either way. */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static synchronized boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // The lastClickTime > 0 test means the very first tap is never fast. With the 500 ms
        // default, taps at 1000 and 1300 ms of uptime give false, then true.
        boolean fast = lastClickTime > 0 && now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }
}
