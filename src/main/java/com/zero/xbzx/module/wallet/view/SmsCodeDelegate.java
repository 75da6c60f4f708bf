/*
 * Binds the SMS-code step of the pay-password reset, and is the Validator through which its caller
 * reads and clears the code. The resend control moves through three states, each driven from
 * outside. showSendingState runs while a code is requested, showCountdown runs on each tick of a
 * timer, and showResendButton runs when the timer ends; it re-enables the control and reveals the
 * hint. No state is kept here; each call rewrites the same TextView.
 */
package com.zero.xbzx.module.wallet.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.utils.LoadingDialogUtils;

/** Second step: the SMS code input, with the resend control that counts down between sends. */
public class SmsCodeDelegate extends ViewDelegate implements Validator {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_pay_password_set_code;
    }

    public void setPhoneNumber(String phone) {
        ((TextView) findView(R.id.tv_phone_number)).setText("验证码将发送至 " + LoadingDialogUtils.maskPhone(phone));
    }

    public View getCodeInputView() {
        return findView(R.id.et_sms_code);
    }

    /** The hint under the input, shown only once a code may be asked for again. */
    public void setCountdownVisible(boolean visible) {
        findView(R.id.tv_code_tip).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showSendingState() {
        TextView countdown = findView(R.id.tv_send_verification_countdown);
        countdown.setText("发送中...");
        countdown.setEnabled(false);
    }

    public void showCountdown(long millisUntilFinished) {
        TextView countdown = findView(R.id.tv_send_verification_countdown);
        // Integer division drops the fraction, so 59,999 ms shows 59s后重新发送 and anything under 1000
        // ms shows 0s.
        countdown.setText((millisUntilFinished / 1000) + "s后重新发送");
        countdown.setEnabled(false);
    }

    public void showResendButton() {
        TextView countdown = findView(R.id.tv_send_verification_countdown);
        countdown.setText("重新发送");
        countdown.setEnabled(true);
        setCountdownVisible(true);
    }

    @Override
    public String getCode() {
        // Trimmed, so spaces pasted around the code are dropped; an empty input gives an empty
        // string.
        return ((EditText) findView(R.id.et_sms_code)).getText().toString().trim();
    }

    @Override
    public void reset() {
        ((EditText) findView(R.id.et_sms_code)).setText("");
    }
}
