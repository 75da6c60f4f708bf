/*
 * Sets or resets a password and runs the logins that follow, for a PasswordView. setPassword2
 * stores a new password and updates account flags. loginByTicket3 logs in with a ticket.
 * updatePassword resets the password by phone and code, then logs in with the new one. Both logins
 * send the JPush id through putPushInfo4, then fetchUserInfo and onUserInfoLoaded, which calls
 * onUserInfoSaved and posts login_state_change. The finishAfterLogin flag rides along that chain
 * and decides whether onLoginFinished runs at its end.
 */
package com.zero.xbzx.module.account.presenter;

import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventDispatcher;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.alarm.AlarmHelper;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.view.PasswordView;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordPresenter extends BasePresenter<PasswordView, UserAuthApi> {

    /**
     * Only the encrypted password goes to the server. The plain value is kept for
     * LoginSettings.setPassword on success. A failure toasts the server message, or a default when
     * it is empty.
     */
    public void setPassword2(final String password, final String username) {
        request(api.setPassword(CryptoUtils.encrypt(password)), new SuccessHandler<ResultResponse>() {

            @Override
            public void onHandle(ResultResponse response) throws JSONException {
                onSetPasswordSuccess(password, username, response);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show("设置失效");
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * The ticket is sent with fixed "mobile" and "server" values.
     */
    public void loginByTicket3(String phone, String ticket, final boolean finishAfterLogin) {
        request(api.loginByTicket(phone, "mobile", "server", ticket), new SuccessHandler<LoginResponse>() {
            @Override
            public void onHandle(LoginResponse response) throws JSONException {
                onLoginByTicketSuccess(finishAfterLogin, response);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                onLoginByTicketFailure(msg, errorCode);
            }
        });
    }

    /**
     * Unlike saveLoginAndPush, this path stores no nickname or login time. The alias is set here
     * from the login response and again later from the loaded user info.
     */
    private void onLoginByTicketSuccess(boolean finishAfterLogin, LoginResponse response) throws JSONException {
        saveTokens(response);
        setJPushAlias(response.getUsername());

        String pushRid = JPushInterface.getRegistrationID(App.getInstance().getContext());
        putPushInfo4(pushRid, "", 1, finishAfterLogin);
    }

    /**
     * Shows a fixed toast; the server message only goes to the log.
     */
    private void onLoginByTicketFailure(String msg, ResultCode errorCode) {
        ToastUtils.show("登录失败");
        Logger.log("RetrievePassword", "loginByCode fail: " + msg);
    }

    /**
     * The result is read as a Boolean. True stores the password, updates account flags from
     * username and tells the view to finish. False shows the server message or a default one.
     */
    private void onSetPasswordSuccess(String password, String username, ResultResponse response)
            throws JSONException {
        Logger.log("RetrievePassword", "loginByPassword success.");
        Boolean result = (Boolean) response.getResult();
        if (result) {
            ToastUtils.showMessage("设置密码成功");
            LoginSettings.setPassword(password);
            updateAccountFlags(username);
            if (viewDelegate != null) {
                ((PasswordView) viewDelegate).finishSetPassword();
            }
        } else if (!TextUtils.isEmpty(response.getMessage())) {
            ToastUtils.showMessage(response.getMessage());
        } else {
            ToastUtils.showMessage("设置密码失败");
        }
    }

    /**
     * Stores only tokens and the login/registered flags, with no push-id flag and no timestamp.
     */
    private void saveTokens(LoginResponse response) {
        LoginSettings.saveAuthToken(response.getTokenType(), response.getAccessToken());
        LoginSettings.saveTokens(response.getAccessToken(), response.getRefreshToken());
        LoginSettings.setUserRegisterStatus(true);
        LoginSettings.setLogin(true);
    }

    private void setJPushAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        JPushInterface.setAlias(App.getInstance().getContext(), 666, alias);
    }

    /**
     * Both outcomes go on to load user info. A failure is only logged and closes the dialog, so
     * login still finishes without push registration.
     */
    public void putPushInfo4(String rid, String token, int deviceType, final boolean finishAfterLogin) {
        String model = Build.MODEL;
        String channel = AppConfig.getAppChannel();
        request(api.putPushInfo(rid, token, deviceType, model, channel), new SuccessHandler<Object>() {
            @Override
            public void onHandle(Object data) throws JSONException {
                onBindPushSuccess(finishAfterLogin, data);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                logPushFailure(msg, errorCode);
                fetchUserInfo(finishAfterLogin);
            }
        });
    }

    /**
     * Marks the push id as uploaded only after the server accepted it.
     */
    private void onBindPushSuccess(boolean finishAfterLogin, Object data) throws JSONException {
        LoginSettings.setPushJpushId(true);
        fetchUserInfo(finishAfterLogin);
    }

    /**
     * A failure here only dismisses the loading dialog; stored tokens stay in place and no login
     * event is posted.
     */
    private void fetchUserInfo(boolean finishAfterLogin) {
        request(RetrofitHelper.create(UserInfoApi.class).queryUserInfoDetails(), new ResultResponseHandler<JsonObject>() {
            @Override
            public void onHandle(ResultResponse<JsonObject> response) throws JSONException {
                onUserInfoLoaded(finishAfterLogin, response);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * Needs a "sysUser" object in the result, or a JSONException stops the method before the
     * event. onLoginFinished runs only when finishAfterLogin is true; the event is posted either
     * way.
     */
    private void onUserInfoLoaded(boolean finishAfterLogin, ResultResponse<JsonObject> response) throws JSONException {

        JsonElement result = response.getResult();
        JSONObject object = new JSONObject(result.toString());
        JSONObject jsObject = object.getJSONObject("sysUser");
        UserInfo user = GsonCreator.getGson().fromJson(jsObject.toString(), UserInfo.class);
        setJPushAlias(user.getUsername());
        onUserInfoSaved(user);
        LoadingDialogUtils.dismiss();
        if (finishAfterLogin) {
            onLoginFinished();
        }
        LoadingDialogUtils.dismiss();
        EventDispatcher.getDefault().post(new Event("login_state_change", true));
    }

    protected void onUserInfoSaved(UserInfo user) {

    }

    private void logPushFailure(String msg, ResultCode errorCode) {
        Logger.log("RetrievePassword", "send pushId fail: " + msg);
        LoadingDialogUtils.dismiss();
    }

    protected void onLoginFinished() {

    }

    /**
     * The loading dialog is shown before the request and stays up through the reset and the
     * follow-up login. The password is encrypted once here, and that encrypted form is reused for
     * the login.
     */
    public void updatePassword(final String phone, final String pwd, final String code) {
        final String encodePwd = CryptoUtils.encrypt(pwd);
        LoadingDialogUtils.show(ActivityStack.getInstance().currentActivity(), R.string.setting_pwd_progress);
        request(api.updatePassword(phone, encodePwd, code), new SuccessHandler<ResultResponse>() {

            @Override
            public void onHandle(ResultResponse response) throws JSONException {
                onUpdatePasswordSuccess(phone, encodePwd, response);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                onUpdatePasswordFailure(msg, errorCode);
            }
        });
    }

    /**
     * The response body is ignored: any success starts a login with the phone and the already
     * encrypted new password.
     */
    private void onUpdatePasswordSuccess(String phone, String encodePwd, ResultResponse response) throws JSONException {
        loginByPasswordRequest(phone, encodePwd);
    }

    /**
     * Shows the server message or a default, then dismisses the loading dialog.
     */
    private void onUpdatePasswordFailure(String msg, ResultCode errorCode) {
        if (viewDelegate != null) {

            if (!TextUtils.isEmpty(msg)) {
                viewDelegate.showMessage(msg);
            } else {
                viewDelegate.showMessage("设置密码失败");
            }
        }
        LoadingDialogUtils.dismiss();
    }

    /**
     * An empty name or the literal string "null" marks user info as not filled. Any other name
     * marks it filled and sets realTeacher false only for "221". For example, "alice" gives filled
     * true and realTeacher true. It always ends with onLoginFinished.
     */
    public void updateAccountFlags(String name) {
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            LoginSettings.setHasFilledUserInfo(false);
        } else {
            LoginSettings.setHasFilledUserInfo(true);
            if ("221".equals(name)) {
                LoginSettings.setRealTeacher(false);
            } else {
                LoginSettings.setRealTeacher(true);
            }
        }
        onLoginFinished();
    }

    /**
     * Always passes finishAfterLogin true, so a login after a password reset always ends with
     * onLoginFinished. Device type 1 and an empty token are sent with the registration id.
     */
    private void saveLoginAndPush(LoginResponse response) {
        LoginSettings.saveAuthToken(response.getTokenType(), response.getAccessToken());
        LoginSettings.saveTokens(response.getAccessToken(), response.getRefreshToken());
        LoginSettings.setNickname(response.getNickname());
        LoginSettings.setLogin(true);
        LoginSettings.setUserRegisterStatus(true);
        LoginSettings.setLoginTime(AlarmHelper.serverTimeMillis());
        String pushRid = JPushInterface.getRegistrationID(App.getInstance().getContext());
        putPushInfo4(pushRid, "", 1, true);
    }

    // The password passed in is already encrypted.
    private void loginByPasswordRequest(String phone, String encodePwd) {
        request(api.loginByPassword(phone, encodePwd, "password", "server", "app"), new SuccessHandler<LoginResponse>() {
            @Override
            public void onHandle(LoginResponse response) throws JSONException {
                onLoginByPasswordSuccess(response);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                onLoginByPasswordFailure(msg, errorCode);
            }
        });
    }

    /**
     * Sets the alias from the login response before saving tokens and starting the push/user-info
     * chain.
     */
    private void onLoginByPasswordSuccess(LoginResponse response) throws JSONException {
        Logger.log("RetrievePassword", "loginByPassword success.");
        setJPushAlias(response.getUsername());
        saveLoginAndPush(response);
    }

    /**
     * Shows the server message or a default, then closes the dialog left open since
     * updatePassword.
     */
    private void onLoginByPasswordFailure(String msg, ResultCode errorCode) {
        if (viewDelegate != null) {
            if (!TextUtils.isEmpty(msg)) {
                viewDelegate.showMessage(msg);
            } else {
                viewDelegate.showMessage("登录失败");
            }
        }
        LoadingDialogUtils.dismiss();
    }

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

}
