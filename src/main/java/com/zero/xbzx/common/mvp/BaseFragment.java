/*
 * Follows the BaseActivity flow in fragment callbacks. onCreateView makes the delegate from the
 * required class hook, gives it the activity, builds its layout and returns its root, then gets
 * the binder and attaches it. onViewCreated binds the listeners once the view is in place, and
 * onDestroyView releases the binder and then the delegate.
 */
package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

/**
 * A fragment that is the controller of its page, as BaseActivity is of a screen: it makes the view
 * delegate V (its layout is the page's view) and the data binder B, joins them and then binds its
 * listeners.
 */
public abstract class BaseFragment<V extends ViewDelegate, B> extends Fragment {
    protected V mViewDelegate;
    protected B mBinder;

    /**
     * Must return a class with an accessible no-argument constructor; a null result throws before
     * any view exists.
     */
    protected abstract Class<V> getViewDelegateClass();

    public B getDataBinder() {
        return null;
    }

    protected void bindEventListener() {
    }

    public V getViewDelegate() {
        return mViewDelegate;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Class<V> delegateClass = getViewDelegateClass();
        try {
            mViewDelegate = delegateClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + delegateClass, e);
        }
        mViewDelegate.setActivity(getActivity());
        mViewDelegate.create(inflater, container, savedInstanceState);
        mBinder = getDataBinder();
        // The delegate is always present here, so only the binder's type is checked.
        if (mBinder instanceof BasePresenter) {
            ((BasePresenter<V, ?>) mBinder).attachView(mViewDelegate);
        }
        return mViewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindEventListener();
    }

    @Override
    public void onDestroyView() {
        if (mBinder instanceof BaseDataBinder) {
            ((BaseDataBinder<?, ?>) mBinder).release();
        }
        // Needs no null check, because onCreateView either set the delegate or threw.
        mViewDelegate.release();
        super.onDestroyView();
    }
}
