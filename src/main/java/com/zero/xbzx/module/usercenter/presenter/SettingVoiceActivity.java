/*
 * Runs the message sound and vibration settings screen: the back icon closes it, and each checkbox
 * tap sets that box in SettingVoiceView to the opposite of the value currently stored in
 * CommonSettings.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.profile.view.SettingVoiceView;

public class SettingVoiceActivity extends BaseActivity<SettingVoiceView,BaseDataBinder> {

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onOptionClick,
                R.id.iv_navigate_icon,
                R.id.voice_choice_cb,
                R.id.shake_choice_cb);
    }

    private void onOptionClick(View view){
        int id = view.getId();
        if (id == R.id.iv_navigate_icon){
            finish();
        }else if (id == R.id.voice_choice_cb){
            // The new state is derived from the stored setting, not from the checkbox itself, so
            // the tap flips whatever CommonSettings currently reports.
            mViewDelegate.setVoiceChecked(!CommonSettings.isVoiceOpen());

        }else if (id == R.id.shake_choice_cb){
            mViewDelegate.setShakeChecked(!CommonSettings.isSharkOpen());
        }
    }

    @Override
    protected Class<SettingVoiceView> getViewDelegateClass() {
        return SettingVoiceView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
    }
}
