/*
 * Sets up a screen in onCreate. The delegate from getViewDelegateClass is created, given the
 * activity, built with no parent and made the content view. getDataBinder then supplies the
 * binder, which is attached to the delegate when it is a BasePresenter. bindEventListener runs
 * last, and onDestroy releases the binder and then the delegate. The status-bar helpers change
 * only the window's colour and flags.
 */
package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

/**
 * An activity that is the controller of its screen: it makes the view delegate V (its layout is
 * the content) and the data binder B, joins them and then binds its listeners.
 */
public abstract class BaseActivity<V extends ViewDelegate, B> extends PresenterActivity<V> {
    protected V mViewDelegate;
    protected V viewDelegate;
    protected B mBinder;

    /** The view delegate's class, or null when the activity sets its content itself. */
    protected Class<V> getViewDelegateClass() {
        return null;
    }

    public B getDataBinder() {
        return null;
    }

    protected void bindEventListener() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<V> delegateClass = getViewDelegateClass();
        if (delegateClass != null) {
            try {
                // Needs an accessible no-argument constructor; a failure ends onCreate with an
                // unchecked exception naming the class.
                mViewDelegate = delegateClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + delegateClass, e);
            }
            viewDelegate = mViewDelegate;
            // The host is set before create, so it is already in place while the delegate builds
            // its layout.
            mViewDelegate.setActivity(this);
            mViewDelegate.create(getLayoutInflater(), null, savedInstanceState);
            setContentView(mViewDelegate.getRootView());
        }
        mBinder = getDataBinder();
        // Without a delegate class the binder is still kept but is never attached.
        if (mBinder instanceof BasePresenter && mViewDelegate != null) {
            ((BasePresenter<V, ?>) mBinder).attachView(mViewDelegate);
        }
        // Runs last, so listeners can use the content view and the binder made above.
        bindEventListener();
    }

    @Override
    protected void onDestroy() {
        if (mBinder instanceof BaseDataBinder) {
            ((BaseDataBinder<?, ?>) mBinder).release();
        }
        if (mViewDelegate != null) {
            mViewDelegate.release();
        }
        super.onDestroy();
    }

    /** Dark status-bar icons on a light bar, or light icons on a dark one. */
    public void changeStatusBarTextImgColor(boolean dark) {
        View decor = getWindow().getDecorView();
        // Read-modify-write, so other system UI flags are kept. dark sets the light-status-bar
        // bit, which gives dark icons; otherwise only that bit is cleared.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setImmerseColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void setStatusBarStyle(boolean dark, int color) {
        setImmerseColor(color);
        changeStatusBarTextImgColor(dark);
    }
}
