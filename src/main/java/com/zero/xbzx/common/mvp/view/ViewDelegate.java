/*
 * The host calls create with its inflater to build rootView and sets the host activity; lookups,
 * click binding, toasts and the loading dialog all work off those two references. Context comes
 * from the host activity when it is set, else from the root view. The many same-result methods
 * (get, findViewById, setClickListener and the like) each forward to one implementation. release
 * is the teardown call that closes a dialog still showing.
 */
package com.zero.xbzx.common.mvp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The view side of a screen: inflates its layout, finds its views and shows messages. The
 * activity or fragment that hosts it is the screen's controller.
 */
public abstract class ViewDelegate {
    /**
     * Null until create runs, so every lookup before then returns null.
     */
    protected View rootView;
    private Activity hostActivity;
    /**
     * Made on the first showLoading and reused by later calls.
     */
    private ProgressDialog loading;

    /**
     * A subclass must supply its layout by overriding this or layoutId; the default 0 names no
     * layout resource.
     */
    protected int getLayoutId() {
        return layoutId();
    }

    protected int layoutId() {
        return 0;
    }

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view gets the container's layout params but is not added
        // to it; the host returns or attaches it.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    public View getRootView() {
        return rootView;
    }

    public View getView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public <T extends View> T get(int id) {
        return findView(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public void setActivity(Activity activity) {
        hostActivity = activity;
    }

    public Activity getActivity() {
        return hostActivity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * Host activity first, then the root view's context; null when neither has been set up.
     */
    public Context getContext() {
        if (hostActivity != null) {
            return hostActivity;
        }
        return rootView == null ? null : rootView.getContext();
    }

    public Context getViewContext() {
        return getContext();
    }

    public Context getActivityContext() {
        return getContext();
    }

    /**
     * Ids not found under rootView are skipped silently, and every view found shares the one
     * listener.
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        setOnClickListener(listener, ids);
    }

    public void setClickListeners(View.OnClickListener listener, int... ids) {
        setOnClickListener(listener, ids);
    }

    public void setClickListener(View.OnClickListener listener, int... ids) {
        setOnClickListener(listener, ids);
    }

    public void bindClickListener(View.OnClickListener listener, int... ids) {
        setOnClickListener(listener, ids);
    }

    public void showToast(String message) {
        // Null or empty messages, and a delegate with no context, show nothing.
        if (!TextUtils.isEmpty(message) && getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        Context context = getContext();
        // A dialog needs the window of a live activity, so an application context or a finishing
        // activity gets no dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(context);
            // Not cancelable, so the back key does not close it; only hideLoading does.
            loading.setCancelable(false);
        }
        // A null message uses the built-in default text; an empty one is shown as it is.
        loading.setMessage(message == null ? "加载中..." : message);
        loading.show();
    }

    public void showLoadingMessage(String message) {
        showLoading(message);
    }

    public void hideLoading() {
        // Does nothing when no dialog was ever made or it is already hidden, so it can be called
        // any number of times.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /**
     * For the host to call when the screen goes away, so the dialog is not left open.
     */
    public void release() {
        hideLoading();
    }
}
