package com.zero.xbzx.common.utils;

import com.zero.xbzx.common.activity.ActivityStack;

/** The loading dialog over whichever activity is on top. */
public final class LoadingUtils {
    private LoadingUtils() {
    }

    public static void show(String message) {
        LoadingDialogUtils.show(ActivityStack.getInstance().getTopActivity(), message);
    }

    public static void hide() {
        LoadingDialogUtils.dismiss();
    }
}
