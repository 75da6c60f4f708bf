/*
 * Drives the phone-binding screens. It checks whether a number is already taken, verifies the
 * account password, sends an SMS code and submits the bind. Each step goes through
 * BasePresenter.request with one success callback and one failure callback. Results reach the
 * attached RegisterView (null-checked) or a BindPhoneView and Activity passed in with the call.
 * The SmsCodeHandler given to sendSmsCode2 is kept in a field, so a later bind failure can reset
 * its countdown only if sendSmsCode2 ran first. Errors end in toasts or in a one-button dialog
 * built from dialog_common_layout.
 */
package com.zero.xbzx.module.account.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.handler.SmsCodeHandler;
import com.zero.xbzx.module.login.model.RegisterResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.view.BindPhoneView;
import com.zero.xbzx.module.login.view.RegisterView;
import com.zero.xbzx.widget.CommonDialog;

import org.json.JSONException;

/**
 * 绑定手机号
 */
public class BindPhonePresenter extends BasePresenter<RegisterView, UserAuthApi> {

    /**
     * Handler from the most recent sendSmsCode2 call, null before then. The bind-failure path
     * resets it with false on a Failure result and with true once the user presses OK in the
     * failure dialog.
     */
    private SmsCodeHandler smsCodeHandler;

    @Override
    protected UserAuthApi createApi() {
        // Creates the UserAuthApi Retrofit service that the requests below are built from.
        return RetrofitHelper.create(UserAuthApi.class);
    }


    /**
     * 校验手机号是否存在
     *
     * @param phone
     */
    public void checkPhoneExists(String phone) {
        // The view may be detached, in which case the loader is skipped but the request is still
        // sent.
        if (view != null) {
            view.showLoading("手机号验证中...");
        }

        // The phone is captured in the success lambda so the conflict dialog can name the number.
        request(api.phoneExist(phone),
                result -> onPhoneExistResult(phone, result),
                (message, error) -> onPhoneExistError(message, error)
        );
    }

    private void onPhoneExistResult(String phone, ResultResponse result) throws JSONException {
        // With no view attached the whole result is dropped, including hiding the loader.
        if (view != null) {
            view.hideLoading();
            // The payload is cast straight to boolean. True means the number already belongs to an
            // account, which blocks binding it here.
            boolean exists = (boolean) result.getResult();
            if (exists) {
                showLoginFailedDialog(view.getContext(), phone);
            } else {
                view.onPhoneAvailable();
            }
        }
    }

    private void onPhoneExistError(String message, ResultCode error) {
        if (view != null) {
            view.hideLoading();
            // An empty or null server message falls back to the generic verification-failed text.
            if (TextUtils.isEmpty(message)) {
                view.showMessage("手机号验证失败");
            } else {
                view.showMessage(message);
            }
        }
    }

    /**
     * Informational only: the cancel button is hidden and OK just dismisses, leaving the user on
     * the current screen.
     */
    private void showLoginFailedDialog(Context context, String phone) {
        Dialog dialog = new CommonDialog(context, R.style.common_dialog);
        // Inflated with no parent because setContentView below attaches it to the dialog.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);
        ((TextView) dialogView.findViewById(R.id.tv_tip)).setText("登录失败");
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView tv_cancle = dialogView.findViewById(R.id.tv_cancle);
        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
        tv_content.setText("手机号" + phone + "已经被其他账户绑定过，换个手机号试试！");
        tv_cancle.setVisibility(View.GONE);
        tv_ok.setText("确定");

        tv_ok.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(dialogView);
        // Back and outside taps close it too, with the same effect as OK.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 验证密码
     *
     * @param password
     */
    public void verifyPassword(String password, BindPhoneView bindPhoneView) {
        // Only the CryptoUtils-encrypted form of the password is passed to the API.
        String newPassword = CryptoUtils.encrypt(password);
        // This uses the global LoadingUtils loader, not the view's, so both callbacks close it
        // with LoadingUtils.hide.
        LoadingUtils.show("确认中...");
        request(api.verifyByPassword(newPassword),
                result -> onPasswordVerified(bindPhoneView, result),
                (message, error) -> onPasswordVerifyFailed(message, error)
        );
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param smsHandler
     */
    public void sendSmsCode2(String phone, SmsCodeHandler smsHandler) {
        // An invalid number returns silently: no request, no message, and the stored handler stays
        // as it was.
        if (!PhoneUtils.isPhoneNumber(phone)) {
            return;
        }

        // Stored before the request, so a later bind failure can reset this same handler.
        smsCodeHandler = smsHandler;

        request(api.sendSmsCode(phone),
                result -> onSmsCodeSent(smsHandler, result),
                (message, error) -> onSmsCodeFailed(smsHandler, message, error)
        );
    }

    /**
     * 绑定手机号码
     *
     * @param phone
     * @param bindPhoneView
     * @param smsCode
     */
    public void bindPhone2(String phone, BindPhoneView bindPhoneView, String smsCode, Activity activity) {
        LoadingUtils.show("绑定中...");
        // Success needs only the activity to finish. Failure needs the view and the phone so it
        // can build the dialog.
        request(api.bindPhone(phone, smsCode),
                result -> onBindPhoneSuccess(activity, result),
                (message, error) -> onBindPhoneFailed(bindPhoneView, phone, message, error)
        );
    }

    /**
     * 密码验证结果
     *
     * @param bindPhoneView
     * @param result
     * @throws JSONException
     */
    private void onPasswordVerified(BindPhoneView bindPhoneView, ResultResponse result) throws JSONException {
        LoadingUtils.hide();
        Logger.log("Register", "send sms code success.");
        // Tells the bind screen the password step passed.
        bindPhoneView.onPasswordVerified();
    }

    /**
     * 密码验证失败回调
     *
     * @param message
     * @param error
     */
    private void onPasswordVerifyFailed(String message, ResultCode error) {
        LoadingUtils.hide();
        // An empty message shows no toast, so the failure is only logged.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
        Logger.log("Register", "send sms showCommonToast fail: " + message);
    }

    /**
     * 发送验证码结果
     *
     * @param smsHandler
     * @param result
     * @throws JSONException
     */
    private void onSmsCodeSent(SmsCodeHandler smsHandler, ResultResponse result) throws JSONException {
        Logger.log("Register", "send sms code success.");
        ToastUtils.show("验证码已发送，请查收");
        // The countdown starts only after the server accepted the send. A failed send resets the
        // handler instead.
        smsHandler.startCountDown(60);
    }

    /**
     * 发送验证码失败回调
     *
     * @param smsHandler
     * @param message
     * @param error
     */
    private void onSmsCodeFailed(SmsCodeHandler smsHandler, String message, ResultCode error) {
        Logger.log("Register", "send sms code fail: " + message);
        // Uses reset(false) here, while confirming the bind-failure dialog uses reset(true).
        smsHandler.reset(false);
    }

    /**
     * 绑定手机号回调
     *
     * @param activity
     * @param result
     * @throws JSONException
     */
    private void onBindPhoneSuccess(Activity activity, ResultResponse result) throws JSONException {
        LoadingUtils.hide();
        Logger.log("Register", "register success.");

        // Even the success callback checks the code. A non-Success code leaves the activity open
        // with no message.
        if (result.getCode() == ResultCode.Success) {
            // For a bind, the payload is a RegisterResponse that carries the updated user.
            RegisterResponse registerResponse = (RegisterResponse) result.getResult();
            UserInfo userInfo = registerResponse.getUserInfo();
            // The user info is stored before the activity finishes.
            LoginSettings.saveUserInfo(userInfo);
            ToastUtils.showSuccess("手机号绑定成功！");
            activity.finish();
        }
    }

    /**
     * 绑定手机号失败回调
     *
     * @param bindPhoneView
     * @param phone
     * @param message
     * @param error
     */
    private void onBindPhoneFailed(BindPhoneView bindPhoneView, String phone, String message, ResultCode error) {
        LoadingUtils.hide();
        // Failure resets the countdown and opens a dialog. Any other error code only gets a toast,
        // with the server message or a generic bind-failed text.
        if (error == ResultCode.Failure) {
            if (smsCodeHandler != null) {
                smsCodeHandler.reset(false);
            }
            // The presenter holds no Activity on this path, so the top activity from ActivityStack
            // serves as the dialog context.
            showBindFailedDialog(ActivityStack.getInstance().getTopActivity(), bindPhoneView, phone, message);
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            } else {
                ToastUtils.show("绑定失败");
            }
        }
    }

    private void showBindFailedDialog(Context context, BindPhoneView bindPhoneView, String phone, String message) {
        Dialog dialog = new CommonDialog(context, R.style.common_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);
        ((TextView) dialogView.findViewById(R.id.tv_tip)).setText("绑定失败");
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView tv_cancle = dialogView.findViewById(R.id.tv_cancle);
        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);

        // The server message is shown when present. The number-taken text is only the fallback.
        if (!TextUtils.isEmpty(message)) {
            tv_content.setText(message);
        } else {
            tv_content.setText("手机号" + phone + "已经被其他账户绑定过，换个手机号试试！");
        }
        tv_cancle.setVisibility(View.GONE);
        tv_ok.setText("确定");

        tv_ok.setOnClickListener(v -> {
            onBindFailedConfirm(bindPhoneView, dialog, v);
        });

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Runs only from the OK button. Closing the dialog by back or an outside tap skips both the
     * reset and the view callback.
     */
    private void onBindFailedConfirm(BindPhoneView bindPhoneView, Dialog dialog, View v) {
        if (smsCodeHandler != null) {
            smsCodeHandler.reset(true);
        }
        bindPhoneView.onBindFailedConfirmed();
        dialog.dismiss();
    }
}
