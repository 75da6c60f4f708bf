/*
 * Shows the about screen through BaseActivity's delegate pattern. getViewDelegateClass names the
 * view class, bindEventListener wires the back icon, and onCreate has the delegate build its
 * views.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;

/** Version information: the app's logo, version and copyright (view security.AboutUsActivity). */
public class AboutUsActivity extends BaseActivity<com.zero.xbzx.module.security.AboutUsActivity, BaseDataBinder> {

    @Override
    protected Class<com.zero.xbzx.module.security.AboutUsActivity> getViewDelegateClass() {
        return com.zero.xbzx.module.security.AboutUsActivity.class;
    }

    @Override
    protected void bindEventListener() {
        // The back icon is the only control handled here, and tapping it closes the screen.
        mViewDelegate.setOnClickListener(v -> finish(), R.id.iv_navigate_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the delegate is used only after the base class has
        // finished its own setup.
        mViewDelegate.initView();
    }
}
