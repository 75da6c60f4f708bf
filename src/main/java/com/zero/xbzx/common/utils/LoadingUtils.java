/*
 * Shows and hides the shared dialog of LoadingDialogUtils over the activity that ActivityStack
 * reports on top. With no top activity, show does nothing.
 */
package com.zero.xbzx.common.utils;

import com.zero.xbzx.common.activity.ActivityStack;

/** The loading dialog over whichever activity is on top. */
public final class LoadingUtils {
    private LoadingUtils() {
    }

    public static void show(String message) {
        LoadingDialogUtils.show(ActivityStack.getInstance().getTopActivity(), message);
    }

    public static void showLoading() {
        // Passes a null message, not the default text that LoadingDialogUtils.show(Activity) uses.
        show(null);
    }

    public static void showLoading(String message) {
        show(message);
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }

    public static void dismiss() {
        LoadingDialogUtils.dismiss();
    }

    public static void hide() {
        LoadingDialogUtils.dismiss();
    }
}
