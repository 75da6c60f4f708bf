/*
 * Sends an SMS verification code and checks the code the user typed. Each call reports back to a
 * CountDownActivity passed in, not to the attached view. Both requests show the global
 * LoadingUtils loader, and every callback closes it. A successful send records the send time in
 * LoginSettings and starts the activity's countdown, while a failed send stops it. A valid code
 * ends the activity with RESULT_OK and an empty Intent, so the caller learns only that
 * verification passed.
 */
package com.zero.xbzx.module.account.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.presenter.CountDownActivity;
import com.zero.xbzx.module.login.view.RegisterView;

import org.json.JSONException;

/**
 * 验证码发送与校验
 */
public class CountDownPresenter extends BasePresenter<RegisterView, UserAuthApi> {

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode4(String phone, CountDownActivity countDownActivity) {
        // An invalid number returns before the loader appears, so there is nothing to hide.
        if (!PhoneUtils.isPhoneNumber(phone)) {
            return;
        }

        LoadingUtils.show("发送中...");

        request(api.sendSmsCode(phone),
                result -> onSendSmsSuccess(countDownActivity, result),
                (message, error) -> onSendSmsFailed(countDownActivity, message, error)
        );
    }

    /**
     * 验证验证码
     *
     * @param phone
     * @param verifyCode
     */
    public void validateCode(String phone, String verifyCode, CountDownActivity countDownActivity) {
        LoadingUtils.show("验证中...");

        request(api.validCode(phone, verifyCode),
                result -> {
                    LoadingUtils.hide();
                    String data = (String) result.getResult();
                    // setResult has to come before finish for the result to reach the activity
                    // that started this one.
                    countDownActivity.setResult(Activity.RESULT_OK, new Intent());
                    countDownActivity.finish();
                },
                (message, error) -> onValidCodeFailed(message, error)
        );
    }

    /**
     * 发送验证码失败处理
     *
     * @param countDownActivity
     * @param message
     * @param error
     */
    private void onSendSmsFailed(CountDownActivity countDownActivity, String message, ResultCode error) {
        // The loader is hidden before the null check, so a missing activity still clears it.
        LoadingUtils.hide();
        // The activity may be null. The toast and log still happen in that case.
        if (countDownActivity != null) {
            countDownActivity.stopCountDown();
        }
        // An empty message falls back to the generic send-failed text.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show("验证码发送失败");
        } else {
            ToastUtils.show(message);
        }
        Logger.log("Register", "send sms code fail: " + message);
    }

    /**
     * 发送验证码返回处理
     *
     * @param countDownActivity
     * @param result
     */
    private void onSendSmsSuccess(CountDownActivity countDownActivity, ResultResponse result) throws JSONException {
        LoadingUtils.hide();
        // The send time is saved on every successful send, whether or not the countdown can be
        // started below.
        LoginSettings.saveSmsSendTime(System.currentTimeMillis());
        if (result != null && countDownActivity != null) {
            countDownActivity.startCountDown();
        }
        Logger.log("Register", "send sms code success.");
    }

    /**
     * 验证验证码失败返回
     *
     * @param message
     * @param error
     */
    private void onValidCodeFailed(String message, ResultCode error) {
        LoadingUtils.hide();
        // No fallback text here: the raw server message goes straight to ToastUtils.showMessage.
        ToastUtils.showMessage(message);
        Logger.log("Register", "send sms code fail: " + message);
    }

}
