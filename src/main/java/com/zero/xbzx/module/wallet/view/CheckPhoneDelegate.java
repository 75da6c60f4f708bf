/*
 * Shows the phone number on the check-phone layout, masked by LoadingDialogUtils.maskPhone.
 */
package com.zero.xbzx.module.wallet.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.utils.LoadingDialogUtils;

/** First step of setting the pay password: the phone the SMS code will go to, confirm or leave. */
public class CheckPhoneDelegate extends ViewDelegate {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_pay_password_check_phone;
    }

    /**
     * Looks up tv_phone_number on every call, so the layout must already be inflated.
     */
    public void setPhoneNumber(String phone) {
        ((TextView) findView(R.id.tv_phone_number)).setText(LoadingDialogUtils.maskPhone(phone));
    }
}
