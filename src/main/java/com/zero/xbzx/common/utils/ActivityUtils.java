/*
 * One static helper that trims the activity stack kept by ActivityStack down to a chosen activity.
 */
package com.zero.xbzx.common.utils;

import android.app.Activity;

import com.zero.xbzx.common.activity.ActivityStack;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Finishes every open activity but the given one, which is left on top. */
    public static void clearTask(Activity activity) {
        if (activity == null) {
            return;
        }
        // The activity is made top before finishOthers runs; a null activity leaves the stack
        // untouched.
        ActivityStack.getInstance().setTopActivity(activity);
        ActivityStack.getInstance().finishOthers();
    }
}
