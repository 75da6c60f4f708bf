/*
 * Builds a bare Dialog around a caller's view; the caller shows it.
 */
package com.zero.xbzx.format;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/** Dialogs made of a whole view, built but not yet shown. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** A dialog without a title or frame around the view; cancelable: whether back or an outside tap closes it. */
    public static Dialog createDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // Has to come before setContentView, because Android refuses window features once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (dialog.getWindow() != null) {
            // Replaces the window's default background with a transparent one, so only the view's
            // own background and shape show. The null check covers a dialog without a window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
