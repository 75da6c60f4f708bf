/*
 * Runs the login-side account flows against UserAuthApi: SMS send and check, phone registration,
 * third-party registration, ticket login, phone binding and push-ID reporting. Both registration
 * paths pass their ticket to loginByTicket2. Its success saves tokens and login flags in
 * LoginSettings, sets the JPush alias and then calls putPushInfo2. Both push outcomes post a
 * login_state_change event and end in onPostLogin. A successful phone bind joins the same path at
 * putPushInfo2. saveUserInfo, onRegisterFlowEnd and onPostLogin have empty bodies here, so a
 * subclass override decides what they do.
 */
package com.zero.xbzx.module.account.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventCenter;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.RegisterResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.view.LoginView;
import com.zero.xbzx.widget.CommonDialog;

import org.json.JSONException;

/**
 * 登录
 */
public class LoginPresenter extends BasePresenter<LoginView, UserAuthApi> {

    /**
     * Login type sent with register and thirdRegister. It is recomputed from AppConfig before each
     * of those calls.
     */
    private int loginType;

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

    /**
     * 验证码登录
     *
     * @param phone
     * @param userInfo
     */
    public void loginByTicket2(String phone, String ticket, String user_education, UserInfo userInfo) {
        // Called with a phone number after phone registration, and with an openId in the phone
        // position after third-party registration. The ticket comes from the register response.
        request(api.loginByTicket(phone, "mobile", "server", ticket),
                result -> onLoginByCodeSuccess(userInfo, result),
                (message, error) -> onLoginByCodeFailed(message, error)
        );
    }

    /**
     * 保存用户数据
     *
     * @param userInfo
     */
    protected void saveUserInfo(UserInfo userInfo) {
    }

    /**
     * 注册
     *
     * @param phone
     * @param otherData
     */
    public void register2(String phone, String otherData) {
        // Type 2 is checked before 3, so if both AppConfig flags are true the type is 2. With
        // neither flag set it is 1.
        if (AppConfig.isLoginTypeTwo()) {
            loginType = 2;
        } else if (AppConfig.isLoginTypeThree()) {
            loginType = 3;
        } else {
            loginType = 1;
        }
        request(api.register(phone, "", otherData, loginType, AppConfig.getRegisterExtra()),
                result -> onRegisterResult(phone, result),
                (message, error) -> {
                    LoadingDialogUtils.hide();
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.show("注册失败");
                    } else {
                        ToastUtils.show(message);
                    }
                }
        );
    }

    /**
     * 上报推送信息
     */
    public void putPushInfo2(UserInfo userInfo, String pushId, String classID, int loginSource) {
        // Sends the JPush registration ID with Build.MODEL and AppConfig's push extras. Success
        // and failure both continue to onPostLogin, so a failed report does not stop login.
        request(api.putPushInfo(pushId, classID, loginSource, Build.MODEL, AppConfig.getPushExtra()),
                result -> onPushIdRegistered(userInfo, result),
                (message, error) -> onPushIdFailed(userInfo, message, error)
        );
    }

    /**
     * 验证验证码
     *
     * @param phone
     * @param code
     */
    public void validateCode(String phone, String code) {
        // On success the view gets the phone and the server's token string in a Bundle. On failure
        // it gets onCodeInvalid.
        request(api.validCode(phone, code),
                result -> onValidCodeSuccess(phone, result),
                (message, error) -> onValidCodeFailed(message, error)
        );
    }

    /**
     * 第三方登录注册登录账号
     *
     * @param openId
     * @param accessToken
     * @param outChannel
     */
    public void thirdPartyRegister(String openId, String accessToken, String nickname, int outChannel, Activity activity) {
        // Same type selection as register2.
        if (AppConfig.isLoginTypeTwo()) {
            loginType = 2;
        } else if (AppConfig.isLoginTypeThree()) {
            loginType = 3;
        } else {
            loginType = 1;
        }
        // Every exit from this path closes the loader: onThirdRegisterFailed does, and so do the
        // later login-failure and push callbacks.
        LoadingDialogUtils.show(activity);
        request(api.thirdRegister(openId, nickname, accessToken, outChannel, loginType),
                result -> onThirdRegisterSuccess(openId, result),
                (message, error) -> onThirdRegisterFailed(openId, message, error)
        );
    }

    public void bindPhone3(String phone, String identifyingCode) {
        // Success rejoins the login path at push reporting. A CodeError shows a message, and any
        // other error opens the conflict dialog.
        request(api.bindPhone(phone, identifyingCode),
                result -> onBindPhoneSuccess(result),
                (message, error) -> onBindPhoneFailed(phone, message, error)
        );
    }

    public void sendSmsCode3(String phone) {
        // The view may be detached. The request is sent regardless.
        if (view != null) {
            view.showLoading("发送中...");
        }

        request(api.sendSmsCode(phone),
                result -> onSendSmsSuccess(result),
                (message, error) -> onSendSmsFailed(message, error)
        );
    }


    /**
     * 验证码登录返回处理
     *
     * @param userInfo
     * @param result
     * @throws JSONException
     */
    private void onLoginByCodeSuccess(UserInfo userInfo, LoginResponse result) throws JSONException {
        Logger.log("RetrievePassword", "loginByCode success.");

        // Tokens and login flags are saved first, before the alias is set and the push report goes
        // out.
        saveLoginState(result);

        // Uses the username from the login response. An empty name skips the alias.
        setPushAlias(result.getUsername());

        saveUserInfo(userInfo);
        LoginSettings.setLoginFinished(true);
        // Reports with an empty classID and loginSource 1, the same values used after a phone
        // bind.
        putPushInfo2(userInfo, JPushInterface.getRegistrationID(App.getInstance().getContext()), "", 1);
    }

    /**
     * 验证码登录失败处理
     *
     * @param message
     * @param error
     */
    private void onLoginByCodeFailed(String message, ResultCode error) {
        LoadingDialogUtils.hide();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show("登录失败");
        } else {
            ToastUtils.show(message);
        }
        Logger.log("RetrievePassword", "loginByCode fail: " + message);
    }

    /**
     * 注册返回处理
     *
     * @param phone
     * @param result
     * @throws JSONException
     */
    private void onRegisterResult(String phone, ResultResponse result) throws JSONException {
        RegisterResponse registerResponse = (RegisterResponse) result.getResult();
        UserInfo userInfo = registerResponse.getUserInfo();
        LoginSettings.saveTimestamp(result.getTimestamp());
        // If the returned user has a password, the ticket is used to log in at once. Otherwise the
        // view receives education, phone and ticket in a Bundle, and the loader is closed here
        // because no further request follows.
        if (!TextUtils.isEmpty(userInfo.getPassword())) {
            loginByTicket2(phone, registerResponse.getTicket(), userInfo.getEducation(), userInfo);
        } else {
            if (view != null) {
                Bundle bundle = new Bundle();
                bundle.putString("user_education", userInfo.getEducation());
                bundle.putString("phone", phone);
                bundle.putString("token", registerResponse.getTicket());
                view.onCodeVerified(bundle);
            }
            LoadingDialogUtils.hide();
        }
        // Runs on both branches right after the ticket login is started or the view is handed the
        // Bundle, not after the login finishes.
        onRegisterFlowEnd();
    }

    /**
     * 注册结束回调
     */
    protected void onRegisterFlowEnd() {
    }

    /**
     * 上报推送信息返回
     *
     * @param userInfo
     * @param token
     * @throws JSONException
     */
    private void onPushIdRegistered(UserInfo userInfo, Object token) throws JSONException {
        LoadingDialogUtils.hide();
        Logger.log("RetrievePassword", "send pushId success.");

        // Only success marks the push info as reported. The failure callback leaves the flag
        // alone.
        LoginSettings.setPushInfoReported(true);

        // On the bind path this is the first login_state_change event. On the ticket path
        // saveLoginState has already posted one.
        EventCenter.getInstance().post(new Event("login_state_change", true));

        onPostLogin(userInfo);
    }

    /**
     * 上报推送信息失败回调
     *
     * @param userInfo
     * @param message
     * @param error
     */
    private void onPushIdFailed(UserInfo userInfo, String message, ResultCode error) {
        LoadingDialogUtils.hide();
        Logger.log("RetrievePassword", "send pushId fail: " + message);
        // Posted on failure too, so listeners see the login even when push reporting fails.
        EventCenter.getInstance().post(new Event("login_state_change", true));

        onPostLogin(userInfo);
    }

    /**
     * 登录成功后回调
     *
     * @param userInfo
     */
    protected void onPostLogin(UserInfo userInfo) {
    }

    /**
     * 发送验证码结果处理
     *
     * @param result
     * @throws JSONException
     */
    private void onSendSmsSuccess(ResultResponse result) throws JSONException {
        Logger.log("RetrievePassword", "send sms code success.");

        if (view != null) {
            view.hideLoading();
            // The send time is stored only while a view is attached.
            LoginSettings.saveSmsSendTime(System.currentTimeMillis());
            view.onSmsCodeSent();
        }
    }

    /**
     * 发送验证码失败处理
     *
     * @param message
     * @param error
     */
    private void onSendSmsFailed(String message, ResultCode error) {
        if (view != null) {
            view.hideLoading();
            if (!TextUtils.isEmpty(message)) {
                view.showMessage(message);
            } else {
                // An empty message falls back to the generic get-code-failed text.
                view.showMessage("获取验证码失败");
            }

            // The view is told about the failure after the message is shown.
            view.onSmsCodeFailed();
        }
        Logger.log("RetrievePassword", "send sms code fail: " + message);
    }

    /**
     * 保存登录状态
     *
     * @param result
     */
    private void saveLoginState(LoginResponse result) {
        LoginSettings.saveToken(result.getTokenType(), result.getAccessToken());
        // The access token is saved twice: once with its token type, and once alongside the
        // refresh token.
        LoginSettings.saveRefreshToken(result.getAccessToken(), result.getRefreshToken());
        LoginSettings.setLoggedIn(true);
        LoginSettings.setLoginFinished(true);

        EventCenter.getInstance().post(new Event("login_state_change", true));
    }

    private void setPushAlias(String alias) {
        // An empty alias returns before JPush is called.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        JPushInterface.setAlias(App.getInstance().getContext(), 666, alias);
    }

    /**
     * 验证验证码返回
     *
     * @param phone
     * @param result
     * @throws JSONException
     */
    private void onValidCodeSuccess(String phone, ResultResponse result) throws JSONException {
        if (view != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            // The server result is cast to String and passed on as the token.
            bundle.putString("token", (String) result.getResult());
            view.onCodeVerified(bundle);
        }
    }

    /**
     * 验证验证码失败返回
     *
     * @param message
     * @param error
     */
    private void onValidCodeFailed(String message, ResultCode error) {
        if (view != null) {
            if (!TextUtils.isEmpty(message)) {
                view.showMessage(message);
            }
            view.onCodeInvalid();
        }
    }

    /**
     * Same layout as the conflict dialog in phone binding, but OK goes through
     * onConfirmBindConflict.
     */
    private void showBindConflictDialog(Context context, String phone) {
        Dialog dialog = new CommonDialog(context, R.style.common_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);
        ((TextView) dialogView.findViewById(R.id.tv_tip)).setText("绑定失败");
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView tv_cancle = dialogView.findViewById(R.id.tv_cancle);
        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
        tv_content.setText("手机号" + phone + "已经被其他账户绑定过，换个手机号试试！");
        tv_cancle.setVisibility(View.GONE);
        tv_ok.setText("确定");

        tv_ok.setOnClickListener(v -> {
            onConfirmBindConflict(dialog, v);
        });

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 第三方注册回调
     *
     * @param openId
     * @param result
     * @throws JSONException
     */
    private void onThirdRegisterSuccess(String openId, ResultResponse result) throws JSONException {
        RegisterResponse registerResponse = (RegisterResponse) result.getResult();
        UserInfo userInfo = registerResponse.getUserInfo();
        // The openId goes in the phone position of the ticket login, together with the ticket from
        // this response.
        loginByTicket2(openId, registerResponse.getTicket(), userInfo.getEducation(), userInfo);
    }

    /**
     * 第三方注册失败回调
     *
     * @param message
     * @param error
     */
    private void onThirdRegisterFailed(String openId, String message, ResultCode error) {
        LoadingDialogUtils.hide();
        // CodeError gives a code-error toast. Every other error shows the message or a generic
        // registration failure toast.
        if (error == ResultCode.CodeError) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            } else {
                ToastUtils.show("验证码错误");
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            } else {
                ToastUtils.show("注册失败");
            }
        }
    }

    /**
     * 绑定手机号回调
     *
     * @param result
     * @throws JSONException
     */
    private void onBindPhoneSuccess(ResultResponse result) throws JSONException {
        // The success callback still checks the code. Any other code closes the loader and toasts
        // the result's own message.
        if (result.getCode() == ResultCode.Success) {
            RegisterResponse registerResponse = (RegisterResponse) result.getResult();
            UserInfo userInfo = registerResponse.getUserInfo();
            // Unlike the ticket path, no tokens are saved here. Only the hook, the alias and the
            // push report run.
            saveUserInfo(userInfo);
            LoadingDialogUtils.hide();
            setPushAlias(userInfo.getUsername());
            putPushInfo2(userInfo, JPushInterface.getRegistrationID(App.getInstance().getContext()), "", 1);
        } else {
            LoadingDialogUtils.hide();
            ToastUtils.showMessage(result.getMessage());
        }
    }

    /**
     * 绑定手机号失败回调
     *
     * @param message
     * @param error
     */
    private void onBindPhoneFailed(String bindPhoneNumber, String message, ResultCode error) {
        LoadingDialogUtils.hide();
        // A CodeError keeps the user on the form with a message. Every other error is treated as
        // the number being taken and opens the conflict dialog.
        if (error == ResultCode.CodeError) {
            if (view != null) {
                if (!TextUtils.isEmpty(message)) {
                    view.showMessage(message);
                } else {
                    view.showMessage("验证码错误");
                }
            }
        } else {
            // The presenter holds no Context here, so the top activity from ActivityStack is used.
            showBindConflictDialog(ActivityStack.getInstance().getTopActivity(), bindPhoneNumber);
        }
    }

    private void onConfirmBindConflict(Dialog dialog, View v) {
        // The view hears about the confirmation only for login type 2. Otherwise the dialog just
        // closes.
        if (AppConfig.isLoginTypeTwo()) {
            if (view != null) {
                view.onBindConflictConfirmed();
            }
        }
        dialog.dismiss();
    }
}
