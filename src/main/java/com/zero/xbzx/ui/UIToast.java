package com.zero.xbzx.ui;

import android.content.Context;
import android.widget.Toast;

import com.zero.xbzx.App;
import com.zero.xbzx.common.utils.ToastUtils;

/**
 * Static helpers for toasts: plain text goes through ToastUtils, and a string resource is resolved
 * and shown through the application's context.
 */
public final class UIToast {
    private UIToast() {
    }

    public static void show(String message) {
        ToastUtils.show(message);
    }

    /** A string resource; the duration is Toast's (LENGTH_SHORT 0, LENGTH_LONG 1). */
    public static void show(int resId, int duration) {
        // The application context is used, so the caller does not need a screen at hand.
        Context context = App.getInstance().getContext();
        Toast.makeText(context, context.getString(resId), duration).show();
    }
}
