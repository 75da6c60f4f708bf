/*
 * Runs both password-reset steps in one screen. RPSmsCodeFragment fills fl_reset_password first;
 * showSetPasswordPage then hides it and shows the new-password form. The activity owns the
 * PasswordPresenter that both steps use, hands it to the fragment through getPresenter, and
 * releases it in onDestroy.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.presenter2.PasswordPresenter;

/**
 * Resets the login password (AccountSecurityActivity): the SMS-code page (RPSmsCodeFragment),
 * then the new password typed twice, 6 to 16 characters.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    /**
     * Created together with the activity, so the fragment can reach it as soon as it attaches.
     */
    private final PasswordPresenter presenter = new PasswordPresenter();
    private RPSmsCodeFragment smsCodeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ((TextView) findViewById(R.id.tv_title)).setText("修改登录密码");
        findViewById(R.id.iv_navigate_icon).setOnClickListener(v -> finish());
        smsCodeFragment = new RPSmsCodeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_reset_password, smsCodeFragment).commit();
    }

    /**
     * Package-private: RPSmsCodeFragment, in the same package, calls it.
     */
    PasswordPresenter getPresenter() {
        return presenter;
    }

    /**
     * The phone is proven: shows the new-password page. ticket "-1" means the old password proved
     * the user, so the password is set directly; otherwise the reset carries the SMS code.
     */
    public void showSetPasswordPage(String phone, String ticket) {
        // Read before the pages are swapped and captured by the button's listener, so the later
        // reset sends the code that was typed on the first page.
        String smsCode = smsCodeFragment.getInputCode();
        findViewById(R.id.fl_reset_password).setVisibility(View.GONE);
        findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
        EditText passwordEdit = findViewById(R.id.et_new_password);
        EditText againEdit = findViewById(R.id.et_new_password_again);
        findViewById(R.id.btn_set_password).setOnClickListener(v -> {
            String password = passwordEdit.getText().toString();
            // Length is checked on the untrimmed text, so "12345" is rejected while six spaces
            // pass.
            if (password.length() < 6 || password.length() > 16) {
                ToastUtils.show("请输入6-16位密码");
            } else if (!password.equals(againEdit.getText().toString())) {
                ToastUtils.show("两次输入的密码不一致");
            } else if ("-1".equals(ticket)) {
                presenter.setPassword3(password);
            } else {
                presenter.updatePassword2(phone, password, smsCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
