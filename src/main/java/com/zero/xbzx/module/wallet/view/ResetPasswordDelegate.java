/*
 * Binds the last screen of the pay-password reset by view id in its own layout. It shows the
 * account's phone number, and it reads, clears or hands out the new password's input. It keeps no
 * state of its own; the password lives only in the EditText.
 */
package com.zero.xbzx.module.wallet.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.utils.LoadingDialogUtils;

/** Last step: the new 6-digit pay password for the account of the phone shown. */
public class ResetPasswordDelegate extends ViewDelegate {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_pay_password_set_password;
    }

    /**
     * The number goes through LoadingDialogUtils.maskPhone and is then shown after the 账号 label.
     */
    public void setPhoneNumber(String phone) {
        ((TextView) findView(R.id.tv_phone_number)).setText("账号 " + LoadingDialogUtils.maskPhone(phone));
    }

    public View getPasswordInputView() {
        return findView(R.id.et_pay_password);
    }

    public String getPassword() {
        // Returned exactly as typed and not trimmed, unlike the SMS code that SmsCodeDelegate
        // returns.
        return ((EditText) findView(R.id.et_pay_password)).getText().toString();
    }

    public void clearPassword() {
        ((EditText) findView(R.id.et_pay_password)).setText("");
    }
}
