/*
 * Shows the masked bound phone, sends the SMS code through the host ResetPasswordActivity's
 * PasswordPresenter, and asks that presenter to validate the code. The fragment passes itself to
 * the presenter as its SmsCodeView: the presenter can read the typed code through getInputCode and
 * has the field cleared through onValidateFailed. The send button's countdown lives in
 * SmsCodeHandler. It is started and reset through startCountDown and resetCountDown, and reset
 * again when the view goes away.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.handler.SmsCodeHandler;
import com.zero.xbzx.module.security.SmsCodeView;

/**
 * First page of resetting the password: a code is texted to the bound phone, and the code typed
 * here is checked by the server before the new password can be set.
 */
public class RPSmsCodeFragment extends Fragment implements SmsCodeView {
    private EditText codeEdit;
    private SmsCodeHandler smsCodeHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rp_sms_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The phone comes from the saved login settings and is read once, when the view is made;
        // both the send and the validate requests use this same value.
        String phone = LoginSettings.getPhone();
        ((TextView) view.findViewById(R.id.tv_rp_phone)).setText("验证码将发送至 " + LoadingDialogUtils.maskPhone(phone));
        codeEdit = view.findViewById(R.id.et_rp_code);
        TextView sendView = view.findViewById(R.id.tv_rp_send_code);
        smsCodeHandler = new SmsCodeHandler(sendView);
        // The cast fails if any other activity hosts this fragment. The presenter belongs to the
        // activity and is reached through it.
        ResetPasswordActivity activity = (ResetPasswordActivity) requireActivity();
        sendView.setOnClickListener(v -> activity.getPresenter().sendSmsCode6(phone, this));
        view.findViewById(R.id.btn_rp_next).setOnClickListener(v -> {
            // Only emptiness is checked here. The code is not passed to validatePhone; the
            // presenter receives this fragment, whose getInputCode returns it.
            if (getInputCode().length() == 0) {
                ToastUtils.show("请输入验证码");
                return;
            }
            activity.getPresenter().validatePhone(phone, this);
        });
    }

    public void startCountDown() {
        smsCodeHandler.startCountDown(LoginSettings.defaultCountdown);
    }

    public void resetCountDown() {
        smsCodeHandler.reset(false);
    }

    @Override
    public String getInputCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void onValidateFailed() {
        // Clears the field so the user types the code again; getInputCode then returns an empty
        // string.
        codeEdit.setText("");
    }

    @Override
    public void onDestroyView() {
        // Resets the countdown bound to sendView before the view is torn down.
        smsCodeHandler.reset(false);
        super.onDestroyView();
    }
}
