/*
 * First step of the pay-password reset flow hosted by SetPayPasswordActivity: it shows the
 * logged-in phone number and asks the user to confirm it. Confirming passes the number to the
 * host's showSmsCodeFragment, and cancelling closes the top activity.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.money.model.PayPasswordPresenter;
import com.zero.xbzx.module.wallet.view.CheckPhoneDelegate;

public class RPPCheckPhoneFragment extends BaseFragment<CheckPhoneDelegate, PayPasswordPresenter> {

    private String phoneNumber;

    private void onClick(View view) {
        // Back and "no" both finish whichever activity is on top of ActivityStack.
        if (view.getId() == R.id.iv_navigate_icon || view.getId()==R.id.tv_check_phone_no) {
            ActivityStack.getInstance().getTopActivity().finish();
        } else if (view.getId() == R.id.tv_check_phone_ok) {
            // Confirming has no effect unless the host is SetPayPasswordActivity.
            if (getActivity() instanceof SetPayPasswordActivity) {
                ((SetPayPasswordActivity) getActivity()).showSmsCodeFragment(phoneNumber);
            }
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListeners(v -> onClick(v), R.id.iv_navigate_icon,R.id.tv_check_phone_no, R.id.tv_check_phone_ok);
    }

    @Override
    protected Class<CheckPhoneDelegate> getViewDelegateClass() {
        return CheckPhoneDelegate.class;
    }

    @Override
    public PayPasswordPresenter getDataBinder() {
        return new PayPasswordPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once from LoginSettings when the view is created and kept for the confirm tap.
        phoneNumber = LoginSettings.getPhone();
        mViewDelegate.setPhoneNumber(phoneNumber);
    }
}
