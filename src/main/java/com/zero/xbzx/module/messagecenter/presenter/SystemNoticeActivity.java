package com.zero.xbzx.module.messagecenter.presenter;

import android.os.Bundle;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.systemnotice.SystemNoticePresenter;

/** The system notices (from table SYSTEM_NOTIFY); a tap on one about a group opens the group. */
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewDelegate.refreshNotices();
    }
}
