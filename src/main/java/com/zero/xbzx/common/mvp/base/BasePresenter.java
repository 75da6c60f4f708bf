/*
 * A view delegate that keeps its host activity typed as A, under three field names that
 * setActivity sets together.
 */
package com.zero.xbzx.common.mvp.base;

import android.app.Activity;

import com.zero.xbzx.common.mvp.view.ViewDelegate;

/** A view delegate hosted by an activity, which it can reach as {@code activity}. */
public abstract class BasePresenter<A extends Activity> extends ViewDelegate {
    protected A activity;
    protected A host;
    protected A hostActivity;

    @Override
    @SuppressWarnings("unchecked")
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // The cast to A is unchecked and erased, so a host of the wrong type fails only where a
        // field is used as A.
        this.activity = (A) activity;
        this.host = this.activity;
        this.hostActivity = this.activity;
    }
}
