/*
 * Sends SMS codes and validates them, verifies the current password, and changes or sets the login
 * password, showing a loading indicator for each call. Typical paths: sendSmsCode6 and then
 * validatePhone, or verifyPassword alone, both ending on the set-password page of
 * ResetPasswordActivity; updatePassword2 or setPassword3 then send the change. Each request has
 * its own Disposable guard that is non-null while the request is pending and is reset by both of
 * its handlers. updatePassword2 and setPassword3 share passwordDisposable, so only one password
 * change can be pending. On a 200 result, both password changes store the encrypted value in
 * LoginSettings and finish every activity.
 */
package com.zero.xbzx.module.account.presenter2;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.security.SmsCodeView;
import com.zero.xbzx.module.usercenter.presenter.RPSmsCodeFragment;
import com.zero.xbzx.module.usercenter.presenter.ResetPasswordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PasswordPresenter implements BaseDataBinder {
    /**
     * Guard for the SMS send; while it is set, further send calls are ignored.
     */
    private Disposable sendSmsDisposable;
    private Disposable validateDisposable;
    private Disposable passwordDisposable;
    /**
     * Guard for password verification; the success handler resets it before checking the result
     * code.
     */
    private Disposable verifyPasswordDisposable;
    /**
     * Payload of the last successful code validation, passed as the second argument to
     * showSetPasswordPage.
     */
    private String validatedPhone;

    /**
     * The send time is saved in LoginSettings before the fragment's countdown starts; both steps
     * are skipped when no fragment was given.
     */
    private void onSmsCodeSent(RPSmsCodeFragment rpSmsCodeFragment, ResultResponse result) throws Exception {
        LoadingUtils.dismiss();
        if (rpSmsCodeFragment != null) {
            LoginSettings.setCodeDownTime(System.currentTimeMillis());
            rpSmsCodeFragment.startCountDown();
        }
        Logger.log("RetrievePassword", "send sms code success.");
        sendSmsDisposable = null;
    }

    private void onSmsCodeError(RPSmsCodeFragment rpSmsCodeFragment, Throwable throwable) throws Exception {
        LoadingUtils.dismiss();
        Logger.log("RetrievePassword", "send sms code fail: " + throwable.getMessage());
        // handleError extracts a message from the throwable; when that message is empty, a generic
        // "failed to send code" toast is shown instead.
        ThreadUtils.handleError(throwable, (errorMsg, resultCode) -> {
           if (!TextUtils.isEmpty(errorMsg)) {
               ToastUtils.show(errorMsg);
           } else {
               ToastUtils.show("发送验证码失败");
           }
        });
        if (rpSmsCodeFragment != null) {
            // Resets the countdown so the user can request a new code straight away.
            rpSmsCodeFragment.resetCountDown();
        }
        sendSmsDisposable = null;
    }

    private void onSetPasswordError(Throwable throwable) throws Exception {
        LoadingUtils.dismiss();
        Logger.log("RetrievePassword", "loginByPassword fail: " + throwable.getMessage());
        ToastUtils.showLong("设置失败");
        passwordDisposable = null;
    }

    /**
     * The chain has no processorResult step, so the code is checked here. A non-200 code shows the
     * server message and leaves the screens open; a 200 code stores the encrypted value and
     * finishes every activity.
     */
    private void onSetPasswordSuccess(String encryptPassword, ResultResponse result) throws Exception {
        LoadingUtils.dismiss();
        if (result.getCode().code() == 200) {
            ToastUtils.showLong("修改登录密码成功");
            Logger.log("RetrievePassword", "loginByPassword success.");
            LoginSettings.setPassword(encryptPassword);
            ActivityStack.getInstance().finishAllActivities();
        } else {
            ToastUtils.showLong(result.getMessage());
        }
        passwordDisposable = null;
    }

    private void onUpdatePasswordError(Throwable throwable) throws Exception {
        LoadingUtils.dismiss();
        Logger.log("RetrievePassword", "loginByPassword fail: " + throwable.getMessage());
        ToastUtils.showLong("设置失败");
        passwordDisposable = null;
    }

    private void onUpdatePasswordSuccess(String encryptPassword, ResultResponse result) throws Exception {
        LoadingUtils.dismiss();
        if (result.getCode().code() == 200) {
            Logger.log("RetrievePassword", "loginByPassword success.");
            ToastUtils.showLong("设置登录密码成功");
            LoginSettings.setPassword(encryptPassword);
            ActivityStack.getInstance().finishAllActivities();
        } else {
            ToastUtils.showLong(result.getMessage());
        }
        passwordDisposable = null;
    }

    /**
     * Shows the raw throwable message and tells the view that validation failed, so it can update
     * its input.
     */
    private void onPhoneValidateError(SmsCodeView smsCodeView, Throwable throwable) throws Exception {
        LoadingUtils.dismiss();
        Logger.log("RetrievePassword", "validatePhone fail: " + throwable.getMessage());
        ToastUtils.showLong(throwable.getMessage());
        smsCodeView.onValidateFailed();
        validateDisposable = null;
    }

    /**
     * The payload is read as a String. Only a ResetPasswordActivity on top moves to the
     * set-password page; for any other activity, the handler only resets the guard.
     */
    private void onPhoneValidated(Activity activity, String phone, ResultResponse result) throws Exception {
        LoadingUtils.dismiss();
        Logger.log("RetrievePassword", "validatePhone success.");
        validatedPhone = (String) result.getResult();
        if (activity instanceof ResetPasswordActivity) {
            ResetPasswordActivity activity1 = (ResetPasswordActivity) activity;
            activity1.showSetPasswordPage(phone, validatedPhone);
        }
        validateDisposable = null;
    }

    private void onPasswordVerifyError(Throwable throwable) throws Exception {
        LoadingUtils.dismiss();
        if (!TextUtils.isEmpty(throwable.getMessage())) {
            ToastUtils.show(throwable.getMessage());
        }
        Logger.log("RetrievePassword", "send sms code fail: " + throwable.getMessage());
        verifyPasswordDisposable = null;
    }

    /**
     * On a 200 code, the set-password page opens with the stored phone and "-1" in place of a
     * validated value; any other code toasts the server message.
     */
    private void onPasswordVerified(Activity activity, ResultResponse result) throws Exception {
        LoadingUtils.dismiss();
        verifyPasswordDisposable = null;
        if (result.getCode().code() == 200) {
            if (activity instanceof ResetPasswordActivity) {
                ResetPasswordActivity activity1 = (ResetPasswordActivity) activity;
                activity1.showSetPasswordPage(LoginSettings.getPhone(), "-1");
            }
        } else {
            ToastUtils.show(result.getMessage());
        }
    }


    /**
     * processorResult routes a failed result to onSmsCodeError, which resets the countdown; a
     * second call while a send is pending does nothing.
     */
    public void sendSmsCode6(String phone, RPSmsCodeFragment fragment) {
        if (sendSmsDisposable == null) {
            LoadingUtils.show("发送中...");
            sendSmsDisposable = RetrofitHelper.create(UserAuthApi.class)
                    .sendSmsCode(phone)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onSmsCodeSent(fragment, result), error -> onSmsCodeError(fragment, error));
        }
    }

    public void updatePassword2(String newPassword, String oldPassword, String sms) {
        if (passwordDisposable == null) {
            // Only oldPassword is encrypted with CryptoUtils; newPassword and sms are sent as
            // given.
            String encryptPassword = CryptoUtils.encrypt(oldPassword);
            LoadingUtils.show("设置中...");
            passwordDisposable = RetrofitHelper.create(UserAuthApi.class)
                    .updatePassword(newPassword, encryptPassword, sms)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onUpdatePasswordSuccess(encryptPassword, result), this::onUpdatePasswordError);
        }
    }

    public void setPassword3(String smsCode) {
        if (passwordDisposable == null) {
            // The smsCode argument is encrypted and sent to setPassword, and on a 200 result that
            // same encrypted string is stored by onSetPasswordSuccess.
            String encryptPassword = CryptoUtils.encrypt(smsCode);
            LoadingUtils.show("修改中...");
            passwordDisposable = RetrofitHelper.create(UserAuthApi.class)
                    .setPassword(encryptPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onSetPasswordSuccess(encryptPassword, result), this::onSetPasswordError);
        }
    }

    public void validatePhone(String phone, SmsCodeView smsCodeView) {
        if (validateDisposable == null) {
            // The entered code and the top activity are captured when the call is made, so the
            // handler acts on the screen that started validation even if the stack changes later.
            String inputCode = smsCodeView.getInputCode();
            Activity activity = ActivityStack.getInstance().getTopActivity();
            LoadingUtils.show("验证中...");
            validateDisposable = RetrofitHelper.create(UserAuthApi.class)
                    .validCode(phone, inputCode)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onPhoneValidated(activity, phone, result), error -> onPhoneValidateError(smsCodeView, error));
        }
    }


    /**
     *   验证密码
     **/
    public void verifyPassword(String password) {
        // The password is encrypted before sending. No processorResult step is applied, so
        // onPasswordVerified decides on the code, and only transport errors reach
        // onPasswordVerifyError.
        if (verifyPasswordDisposable == null) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            LoadingUtils.show("确认中...");
            String encryptPassword = CryptoUtils.encrypt(password);
            verifyPasswordDisposable = RetrofitHelper.create(UserAuthApi.class)
                    .verifyByPassword(encryptPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onPasswordVerified(activity, result), this::onPasswordVerifyError);
        }
    }

}
