/*
 * Generic search screen whose view is a BaseGroupListFragment subclass and whose data comes from
 * BaseGroupLoader. onCreate gives the view two callbacks: the initial load calls loadGroups(0L),
 * which asks the loader to fill the view from timestamp 0, and retry runs onRetry. Cancel closes
 * the page, and onDestroy releases the loader before the activity is torn down.
 */
package com.zero.xbzx.module.common.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.group.data.BaseGroupLoader;
import com.zero.xbzx.module.group.ui.BaseGroupListFragment;

/**
 * 问题搜索页面
 */

public class SearchGroupActivity<V extends BaseGroupListFragment> extends BaseActivity<V, BaseGroupLoader> {

    @Override
    protected Class<V> getViewDelegateClass() {
        return null;
    }

    private void onCancelClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void loadInitial() {
        loadGroups(0L);
    }

    @Override
    public BaseGroupLoader getDataBinder() {
        return new BaseGroupLoader();
    }

    public void loadGroups(long timestamp) {
        // The loader receives the view delegate itself and fills it with groups from the given
        // timestamp onward.
        mBinder.load(mViewDelegate, timestamp);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> onCancelClick(v), R.id.btn_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.setCallbacks(() -> loadInitial(), () -> onRetry());

    }

    @Override
    protected void onDestroy() {
        // The loader is released before super.onDestroy so it stops feeding a view that is being
        // destroyed.
        mBinder.release();
        super.onDestroy();
    }

    public void onRetry() {

    }
}
