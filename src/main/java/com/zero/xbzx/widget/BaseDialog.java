/*
 * A Dialog subclass whose setContentTitle sets the window title and returns the dialog itself, so
 * further calls can chain onto it.
 */
package com.zero.xbzx.widget;

import android.app.Dialog;
import android.content.Context;

/** A dialog in one of the app's dialog styles, with a title setter that chains. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog setContentTitle(CharSequence title) {
        setTitle(title);
        return this;
    }
}
