/*
 * Hosts the ability-test screen: the view is set up once in onCreate, and subject abilities are
 * loaded through SubjectAbilityDataBinder on every onResume, so returning from another screen
 * re-fetches them. Only the back button is wired, and it closes the activity.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account.presenter2.SubjectAbilityDataBinder;
import com.zero.xbzx.module.security.AbilityTestFragment;

/**
 * 测一测
 */
public class TeacherTestActivity extends BaseActivity<AbilityTestFragment,SubjectAbilityDataBinder> {
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public SubjectAbilityDataBinder getDataBinder() {
        return new SubjectAbilityDataBinder();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.bindClickListener(this::onClick,
                R.id.btn_back);
    }

    @Override
    protected Class<AbilityTestFragment> getViewDelegateClass() {
        return AbilityTestFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
    }

    @Override
    protected void onDestroy() {
        // The binder is disposed before super.onDestroy(), while the activity's references are
        // still intact.
        mBinder.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinder.loadSubjectAbilities(mViewDelegate);
    }


}
