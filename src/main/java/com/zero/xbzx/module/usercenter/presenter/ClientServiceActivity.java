/*
 * Shows the contact screen through BaseActivity's delegate pattern. ClientServiceActivity2 is the
 * view, the back icon closes the screen, and onCreate has the delegate build its views.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.security.ClientServiceActivity2;

/** Contact us: the service QQ number (view ClientServiceActivity2). */
public class ClientServiceActivity extends BaseActivity<ClientServiceActivity2, BaseDataBinder> {

    @Override
    protected Class<ClientServiceActivity2> getViewDelegateClass() {
        return ClientServiceActivity2.class;
    }

    @Override
    protected void bindEventListener() {
        // The back icon is the only control handled here.
        mViewDelegate.setOnClickListener(v -> finish(), R.id.iv_navigate_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the delegate is used only after the base class has set up.
        mViewDelegate.initView();
    }
}
