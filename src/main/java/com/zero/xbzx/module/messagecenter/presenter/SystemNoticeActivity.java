/*
 * Hosts SystemNoticePresenter as its view delegate. It initializes the view after the base
 * creation, wires back to finish and the inform row to WalletInformActivity, and refreshes the
 * notices on every resume.
 */
package com.zero.xbzx.module.messagecenter.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.money.presenter.WalletInformActivity;
import com.zero.xbzx.module.systemnotice.SystemNoticePresenter;

/**
 * The system notices (from table SYSTEM_NOTIFY); a tap on one about a group opens the group. The
 * row above them opens the wallet notices.
 */
public class SystemNoticeActivity extends BaseActivity<SystemNoticePresenter, BaseDataBinder<?, ?>> {

    @Override
    protected Class<SystemNoticePresenter> getViewDelegateClass() {
        return SystemNoticePresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView(this);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> finish(), R.id.tv_back);
        mViewDelegate.setOnClickListener(v -> startActivity(new Intent(this, WalletInformActivity.class)), R.id.rl_inform);
    }

    @Override
    protected void onResume() {
        // Runs on the first show too, and again after returning from the wallet notices or an
        // opened notice, so the list stays current.
        super.onResume();
        mViewDelegate.refreshNotices();
    }
}
