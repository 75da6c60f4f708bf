/*
 * A plain Dialog built with a given theme resource; callers supply the content view themselves.
 */
package com.zero.xbzx.widget;

import android.app.Dialog;
import android.content.Context;

/** The app's plain dialog: the caller sets its content view (e.g. dialog_common_layout). */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
