/*
 * Keeps at most one ProgressDialog, in a static field. Each show dismisses the previous dialog
 * first, and dismiss always clears the field, so canProceed can tell whether a wait is in
 * progress. The same class holds unrelated helpers: phone masking, date formatting, and a
 * confirmation dialog that calls the service number from the top activity.
 */
package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.zero.xbzx.App;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.dialog.CommDialog;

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
        // A missing or finishing activity cannot host a dialog, so the current dialog is left as
        // it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dismissing first keeps the dialog single; otherwise the old one would stay on screen
        // with no field pointing to it.
        dismiss();
        dialog = new ProgressDialog(activity);
        // Not cancelable, so the back key cannot close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            // When the owner activity is known and already destroyed, dismissing is skipped. The
            // field is cleared in every case, so the next show starts fresh.
            if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** Whether a new action may start: no loading dialog is up (one request at a time). */
    public static boolean canProceed() {
        // True when there is no dialog or the dialog is not showing.
        return dialog == null || !dialog.isShowing();
    }

    public static void hide() {
        dismiss();
    }

    /** The phone number with its middle four digits hidden: 138****5678. */
    public static String maskPhone(String phone) {
        // Null and texts shorter than 11 characters come back unchanged. Example: "13812345678"
        // becomes "138" + "****" + "5678". Characters past the eleventh are kept after the mask.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The time in milliseconds in the pattern, e.g. "yyyy-MM-dd". */
    public static String format(String pattern, long millis) {
        // Each call makes its own formatter. A time of 0 gives the epoch in local time, not "".
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new java.util.Date(millis));
    }

    /** Asks whether to call the service hotline, and calls it on yes. */
    public static void showCallDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // With no top activity there is nothing to show the dialog over, so nothing happens.
        if (activity == null) {
            return;
        }
        CommDialog dialog = new CommDialog(activity);
        dialog.setContentTitle("联系客服")
                .setMessage("拨打客服电话：" + Constants.SERVICE_PHONE_NUMBER)
                .setCancleButton("取消", v -> dialog.dismiss())
                .setPositiveButton("拨打", v -> {
                    dialog.dismiss();
                    callServicePhone();
                });
        dialog.show();
    }

    /** Calls the service hotline (needs the CALL_PHONE permission). */
    public static void callServicePhone() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // ACTION_CALL starts the call without the dialer asking first. Without the CALL_PHONE
        // permission, startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constants.SERVICE_PHONE_NUMBER));
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().getContext().startActivity(intent);
        }
    }
}
