/*
 * Builds a page in onCreateView. It makes the view delegate from the first class hook that returns
 * non-null, gives the delegate its host and creates its layout. It then makes the binder from the
 * first factory that returns non-null and attaches the delegate when the binder is a
 * BasePresenter. The returned view comes from the two-argument onCreateView overload.
 * onViewCreated runs the set-up hooks in a fixed order, and onDestroyView releases the binder and
 * then the delegate.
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
import com.zero.xbzx.common.mvp.view.BaseView;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

/**
 * A fragment that is the controller of its page: it makes the view delegate V and the data binder
 * B, joins them, then runs its set-up hooks once its view exists. Subclasses name V and B through
 * whichever of the factory methods they override; the fields are the same objects under the names
 * the subclasses use.
 */
public abstract class AppBaseFragment<V extends ViewDelegate, B> extends Fragment {
    protected V viewDelegate;
    protected V mvpView;
    protected V fragmentView;
    protected V pageView;
    protected V listView;
    protected V landVideo;
    protected B presenter;
    protected B dataBinder;
    protected B binder;
    protected B model;
    protected B listPresenter;
    /** Whether the page's view exists (between onViewCreated and onDestroyView). */
    protected boolean isViewCreated;
    /** Set by a page once its first load has been asked for. */
    protected boolean pageLoaded;
    /** True from the time the page's view is set up until it is destroyed. */
    protected boolean isPrepared;

    protected Class<V> getViewClass() {
        return null;
    }

    protected Class<V> viewClass() {
        return null;
    }

    protected Class<V> getPresenterClass() {
        return null;
    }

    protected Class<V> getViewDelegateClass() {
        return null;
    }

    /** Makes V from the class the subclass names, or returns null when it names none. */
    protected V createView() {
        // Precedence is getViewClass, viewClass, getPresenterClass, then getViewDelegateClass; the
        // first one a subclass overrides to return a class wins.
        Class<V> cls = getViewClass();
        if (cls == null) cls = viewClass();
        if (cls == null) cls = getPresenterClass();
        if (cls == null) cls = getViewDelegateClass();
        if (cls == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. A failure is rethrown unchecked with
            // the class in its message, which ends the page's creation.
            return cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls, e);
        }
    }

    /** Whether the page's view exists (between onCreateView and onDestroyView). */
    public boolean isViewReady() {
        return getView() != null;
    }

    public B createPresenter() {
        return null;
    }

    public B createBinder() {
        return null;
    }

    public B createModel() {
        return null;
    }

    public B getDataBinder() {
        return null;
    }

    protected void parseArguments() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void bindEventListener() {
    }

    public String getEventTag() {
        return null;
    }

    /** The page's view: by default the view delegate's layout. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Called last in onCreateView, after the delegate and binder are set, so an override may
        // use both. Returning null leaves the fragment without a view, and the framework then
        // skips onViewCreated and every hook run there.
        return viewDelegate == null ? null : viewDelegate.getRootView();
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        V view = createView();
        // One object under six names, so code using any of them sees the same delegate; all six
        // are null when no class hook returns a class.
        viewDelegate = mvpView = fragmentView = pageView = listView = landVideo = view;
        if (view != null) {
            // A BaseView gets the fragment and any other delegate gets the activity, both before
            // create builds the layout.
            if (view instanceof BaseView) {
                ((BaseView<?>) view).setFragment(this);
            } else {
                view.setActivity(getActivity());
            }
            view.create(inflater, container, savedInstanceState);
        }
        // The binder follows the same first-non-null rule: createPresenter, createBinder,
        // createModel, then getDataBinder. It may stay null.
        B b = createPresenter();
        if (b == null) b = createBinder();
        if (b == null) b = createModel();
        if (b == null) b = getDataBinder();
        presenter = dataBinder = binder = model = listPresenter = b;
        // Attached only when both exist, so the presenter's view is never set to null here.
        if (b instanceof BasePresenter && view != null) {
            ((BasePresenter<V, ?>) b).attachView(view);
        }
        return onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the hooks run, while isPrepared is set after them, so during a hook
        // isViewCreated is true and isPrepared is still false.
        isViewCreated = true;
        parseArguments();
        initView();
        initViews();
        initData();
        bindEventListener();
        isPrepared = true;
    }

    @Override
    public void onDestroyView() {
        // The flags drop first, so code that checks them stops treating the page as ready before
        // anything is released.
        isViewCreated = false;
        isPrepared = false;
        // Releases whatever the presenter field holds at this point. The binder goes before the
        // delegate it feeds, and both go before the framework tears the view down.
        if (presenter instanceof BaseDataBinder) {
            ((BaseDataBinder<?, ?>) presenter).release();
        }
        if (viewDelegate != null) {
            viewDelegate.release();
        }
        super.onDestroyView();
    }
}
