/*
 * Hides the soft keyboard when a touch starts and the subclass judges it to be outside the focused
 * input. Subclasses answer through either shouldInterceptTouch or isOutsideChatView, because the
 * first falls back to the second.
 */
package com.zero.xbzx.common.mvp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zero.xbzx.common.mvp.view.ViewDelegate;

/** The app's screen activity. */
public abstract class AppBaseActivity<V extends ViewDelegate, B> extends BaseActivity<V, B> {

    /**
     * Whether a touch puts away the soft keyboard of the focused view; screens that want it say
     * so (e.g. for touches outside their input). By default it stays.
     */
    protected boolean shouldInterceptTouch(View view, MotionEvent ev) {
        return isOutsideChatView(view, ev);
    }

    /** The chat screens' name for the same question: is the touch outside their input? */
    protected boolean isOutsideChatView(View view, MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        // Only ACTION_DOWN is checked, so one gesture hides the keyboard at most once; the focused
        // view supplies the window token.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && focus != null && shouldInterceptTouch(focus, ev)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Always passed on, so the touch still reaches the views after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }
}
