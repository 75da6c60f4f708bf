package com.zero.xbzx.module.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.zero.xbzx.common.activity.ActivityStack;

/**
 * The notice shown for a tutoring subject whose ability test is under way or was not passed: the
 * subject can't be tested again now. One dialog at a time, over the top activity.
 */
public final class DialogHelper {
    /** Told when the notice is confirmed. */
    public interface DialogCallback {
        void onConfirm();
    }

    private static final DialogHelper INSTANCE = new DialogHelper();
    private boolean cancelable = true;
    private AlertDialog dialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Shows the notice for the subject (its id); message replaces the default text when given. */
    public void show(int subjectId, DialogCallback callback, String message) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("能力测试")
                .setMessage(TextUtils.isEmpty(message) ? "该科目的能力测试正在进行或未通过，暂时不能重新测试" : message)
                .setCancelable(cancelable)
                .setPositiveButton("我知道了", (d, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .create();
        dialog.show();
    }
}
