/*
 * Drives the payment-password flow of sending an SMS code, checking the code, then submitting the
 * new password. Each of the three requests has its own Disposable that is non-null only while it
 * runs, so a repeated call of the same method is ignored until a callback resets it. A successful
 * check keeps the server token and hands it to SetPayPasswordActivity. A successful password
 * update posts an event, stores the encrypted password and finishes every activity on the stack.
 */
package com.zero.xbzx.module.money.model;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.money.presenter.RPPSmsCodeFragment;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.wallet.view.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PayPasswordPresenter implements BaseDataBinder {

    /**
     * Token returned by a successful code check; each success overwrites it before it is passed to
     * the reset fragment.
     */
    private String validToken;

    private Disposable validateCodeSubscription;
    private Disposable setPasswordSubscription;
    private Disposable sendCodeSubscription;

    /**
     * This chain has no processorResult step, so a non-success result code arrives in
     * onSendCodeSuccess rather than in the error callback, and is handled there.
     */
    public void sendSmsCode5(String receiverPhone, final RPPSmsCodeFragment fragment) {
        if (sendCodeSubscription == null) {
            LoadingUtils.show("发送中...");
            sendCodeSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .sendSmsCode(receiverPhone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a -> onSendCodeSuccess(fragment, a),
                            a -> onSendCodeError(fragment, a));
        }
    }

    private void onSendCodeSuccess(RPPSmsCodeFragment fragment, ResultResponse response) throws Exception {
        LoadingUtils.dismiss();
        Logger.info("RetrievePassword", "send sms code success.");

        if (fragment != null && response != null) {
            if (response.getCode() == ResultCode.Success) {
                // Records the moment of a successful send before the fragment restarts its
                // countdown.
                LoginSettings.setCodeDownTime(System.currentTimeMillis());
                fragment.resumeCountDown();//重新开始倒计时
            } else {
                ToastUtils.showError("发送验证码失败！");
                fragment.stopCountDown();
            }
        }
        sendCodeSubscription = null;
    }

    /**
     * Falls back to a generic failure toast when the server message is null or empty; the code
     * argument is only received, not used.
     */
    private void showSendCodeError(String msg, ResultCode code) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showError("发送验证码失败！");
        } else {
            ToastUtils.showError(msg);
        }
        Logger.info("RetrievePassword", "send sms code fail: " + msg);
    }

    private void onSendCodeError(RPPSmsCodeFragment fragment, Throwable e) throws Exception {
        LoadingUtils.dismiss();
        ThreadUtils.handleError(e, (msg, code) -> {
            showSendCodeError(msg, code);
        });
        // stopCountDown runs both for a non-success result code and for a thrown error, so the
        // fragment ends its countdown on every failed send.
        if (fragment != null) {
            fragment.stopCountDown();
        }
        sendCodeSubscription = null;
    }

    public void setPayPassword2(String phone, String password, String code) {
        if (setPasswordSubscription == null) {
            // The password is encrypted once here, and the same encrypted string is sent to the
            // server and, on success, saved locally.
            String enc = CryptoUtils.encrypt(password);
            setPasswordSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .setPayPassword(phone, enc, code)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a -> onSetPasswordSuccess(enc, a), e -> onSetPasswordError(e));
        }
    }

    private void onSetPasswordSuccess(String enc, Object response) throws Exception {
        Logger.info("RetrievePassword", "loginByPassword success.");
        ToastUtils.showToast("设置成功");

        // Listeners for this event are notified before finishAllActivities closes every screen on
        // the stack.
        EventBus.getDefault().post(new Event("pay_password_update_event"));
        LoginSettings.setPassword(enc);
        ActivityStack.getInstance().finishAllActivities();
        setPasswordSubscription = null;
    }

    private void onSetPasswordError(Throwable e) throws Exception {
        Logger.info("RetrievePassword", "loginByPassword fail: " + e.getMessage());
        ToastUtils.showToast("设置失败");
        setPasswordSubscription = null;
    }

    public void validateCode(String receiverPhone, final Validator validator) {
        if (validateCodeSubscription == null) {
            // The code is read from the validator when the call is made; on failure the validator
            // is reset so the code can be entered again.
            String code = validator.getCode();
            validateCodeSubscription = RetrofitHelper.create(UserAuthApi.class).validCode(receiverPhone, code)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a -> onValidateSuccess(receiverPhone, a), e -> onValidateError(validator, e));
        }
    }

    private void onValidateSuccess(String receiverPhone, ResultResponse<String> response) throws Exception {
        Logger.info("RetrievePassword", "validatePhone success.");

        validToken = response.getResult();
        // The reset fragment is shown only if the current activity is a SetPayPasswordActivity;
        // otherwise the token stays in validToken and nothing is displayed.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity instanceof SetPayPasswordActivity) {
            SetPayPasswordActivity pwdActivity = (SetPayPasswordActivity) activity;
            pwdActivity.showResetFragment(receiverPhone, validToken);
        }
        validateCodeSubscription = null;
    }

    private void onValidateError(Validator validator, Throwable e) throws Exception {
        Logger.info("RetrievePassword", "validatePhone fail: " + e.getMessage());
        ToastUtils.showToast(e.getMessage());
        validator.reset();
        validateCodeSubscription = null;
    }
}
