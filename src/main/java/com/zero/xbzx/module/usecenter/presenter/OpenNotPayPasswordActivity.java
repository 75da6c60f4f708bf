/*
 * Shows the password-free state in a checkbox, and only the server can change it. A tap puts the
 * box back to the known state and opens the password dialog. The finished password is encrypted
 * and sent with the opposite of closePay. The state the server returns then updates the field, the
 * box and the activity result, and any request still running is disposed in onDestroy.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.wallet.PasswordInputDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns password-free small payments ("close pay") on or off; the pay password confirms each change.
 * Started for a result by ChangePayPasswordHomeActivity with the current state in "pay_open_close";
 * the state after the change goes back in "pay_password_result".
 */
public class OpenNotPayPasswordActivity extends BaseActivity {
    private CheckBox closePayCheckBox;
    /**
     * The last state the server confirmed, or the one passed in; the box is reset to it until a
     * change succeeds.
     */
    private boolean closePay;
    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_not_pay_password);
        closePay = getIntent().getBooleanExtra("pay_open_close", false);
        closePayCheckBox = findViewById(R.id.voice_choice_cb);
        closePayCheckBox.setChecked(closePay);
        closePayCheckBox.setOnClickListener(v -> askPassword());
        findViewById(R.id.iv_navigate_icon).setOnClickListener(v -> finish());
    }

    private void askPassword() {
        // The click has already flipped the box. Putting it back keeps the box on the confirmed
        // state until the server answers.
        closePayCheckBox.setChecked(closePay);
        PasswordInputDialog dialog = new PasswordInputDialog(this);
        // The message names the change about to be made: with closePay true it reads as turning
        // the feature off.
        dialog.setMessage(closePay ? "关闭小额免密" : "开启小额免密");
        dialog.getPasswordView().setOnInputFinishListener(password -> {
            dialog.dismiss();
            subscription = RetrofitHelper.create(PayApi.class)
                    .closePay(!closePay, CryptoUtils.encrypt(password))
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onChanged(response.getResult().isClosePay()),
                            throwable -> ToastUtils.show(throwable.getMessage()));
        });
    }

    private void onChanged(boolean state) {
        closePay = state;
        closePayCheckBox.setChecked(state);
        // Each success overwrites the result, so the caller gets the latest state when the
        // activity finishes. Without a success, the caller gets the default canceled result.
        setResult(RESULT_OK, new Intent().putExtra("pay_password_result", state));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
