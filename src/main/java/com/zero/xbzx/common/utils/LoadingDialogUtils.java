package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one "please wait" dialog of the app, shown over an activity until dismissed. */
public final class LoadingDialogUtils {
    private static ProgressDialog dialog;

    private LoadingDialogUtils() {
    }

    public static void show(Activity activity) {
        show(activity, "加载中...");
    }

    public static void show(Activity activity, int messageRes) {
        if (activity != null) {
            show(activity, activity.getString(messageRes));
        }
    }

    static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void hide() {
        dismiss();
    }
}
