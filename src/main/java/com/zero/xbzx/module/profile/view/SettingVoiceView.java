/*
 * View delegate for the reminder settings. initView loads both check boxes from CommonSettings,
 * and each setter writes the value to CommonSettings before mirroring it on its box. initView must
 * run before either setter, since the boxes are null until then.
 */
package com.zero.xbzx.module.profile.view;

import android.widget.CheckBox;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.module.account.CommonSettings;

/** Message reminders (SettingVoiceActivity): sound and vibration, kept in CommonSettings. */
public class SettingVoiceView extends ViewDelegate {
    private CheckBox voiceBox;
    private CheckBox shakeBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_voice;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("消息提醒");
        voiceBox = findView(R.id.voice_choice_cb);
        shakeBox = findView(R.id.shake_choice_cb);
        // The boxes start from the stored values; nothing here writes back when the user taps a
        // box.
        voiceBox.setChecked(CommonSettings.isVoiceOpen());
        shakeBox.setChecked(CommonSettings.isSharkOpen());
    }

    public void setVoiceChecked(boolean checked) {
        CommonSettings.setVoiceOpen(checked);
        voiceBox.setChecked(checked);
    }

    public void setShakeChecked(boolean checked) {
        CommonSettings.setSharkOpen(checked);
        shakeBox.setChecked(checked);
    }
}
