/*
 * Final reset step: takes the phone number and the verified SMS code from its arguments and
 * submits the new password typed into the delegate together with them through setPayPassword2.
 * SetPayPasswordActivity.showResetFragment creates it, and its back arrow returns to the
 * phone-check step through popFragment.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.money.model.PayPasswordPresenter;
import com.zero.xbzx.module.wallet.view.ResetPasswordDelegate;

public class ResetPayPasswordFragment extends BaseFragment<ResetPasswordDelegate, PayPasswordPresenter> {

    private String phoneNumber;

    private String smsCode;

    /**
     * Both values go into the arguments under "key_phone_number" and "key_sms_code" and are read
     * back in onViewCreated.
     */
    public static ResetPayPasswordFragment newInstance(String phoneNumber, String smsCode) {
        ResetPayPasswordFragment fragment = new ResetPayPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_phone_number", phoneNumber);
        bundle.putString("key_sms_code", smsCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            // Back has an effect only when the host is SetPayPasswordActivity.
            if (getActivity() instanceof SetPayPasswordActivity) {
                ((SetPayPasswordActivity) getActivity()).popFragment();
            }
        } else if (id == R.id.tv_set_pay_password_finish) {
            //重置支付密码
            mBinder.setPayPassword2(phoneNumber, mViewDelegate.getPassword(), smsCode);
        } else if (id == R.id.iv_clear_password) {
            mViewDelegate.clearPassword();
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListeners(v -> onClick(v), R.id.iv_navigate_icon, R.id.tv_set_pay_password_finish, R.id.iv_clear_password);
    }

    @Override
    protected Class<ResetPasswordDelegate> getViewDelegateClass() {
        return ResetPasswordDelegate.class;
    }

    @Override
    public PayPasswordPresenter getDataBinder() {
        return new PayPasswordPresenter();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("key_phone_number");
            smsCode = bundle.getString("key_sms_code");
            // Only the phone number is shown; the SMS code stays in the field for the submit call.
            mViewDelegate.setPhoneNumber(phoneNumber);
        }
    }
}
