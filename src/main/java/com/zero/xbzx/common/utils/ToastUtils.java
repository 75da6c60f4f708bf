/*
 * Shows short toasts from any thread. Every show variant calls show, so each gives the same
 * LENGTH_SHORT toast and a null or empty message shows nothing.
 */
package com.zero.xbzx.common.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zero.xbzx.App;

/** Short toasts from any thread; an empty message shows nothing. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A toast has to be made on a thread with a Looper. Off the main thread, the call is
        // posted to the App's Handler and runs show again there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context is used, so the toast does not keep an activity alive.
            Toast.makeText(App.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            App.getInstance().getHandler().post(() -> show(message));
        }
    }

    /**
     * Shown for the same short time as show, since it only calls show.
     */
    public static void showLong(String message) {
        show(message);
    }

    public static void showText(String message) {
        show(message);
    }

    public static void showWarning(String message) {
        show(message);
    }

    public static void showHint(String message) {
        show(message);
    }

    public static void showNotice(String message) {
        show(message);
    }

    public static void showShort(String message) {
        show(message);
    }

    public static void showTip(String message) {
        show(message);
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showSuccess(String message) {
        show(message);
    }

    public static void showError(String message) {
        show(message);
    }

    public static void showToast(String message) {
        show(message);
    }
}
