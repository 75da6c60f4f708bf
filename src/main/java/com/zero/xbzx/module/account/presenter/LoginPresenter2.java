/*
 * Runs the login flows for a LoginView2 screen: third-party login in two variants and password
 * login. Each success feeds one shared chain. saveLoginAndPush stores tokens and flags in
 * LoginSettings, then putPushInfo3 uploads the JPush registration id. fetchUserInfo runs whether
 * or not that upload works. onUserInfoLoaded then either asks the view to bind a phone or clears
 * the activity stack and opens the main page, and posts a login_state_change event. Subclasses
 * hook in through the empty methods onUserInfoSaved, openMainPage, onLoginTypeOne, onLoginTypeTwo
 * and onLoginComplete. The noBindPhone and loginType values are carried unchanged through every
 * step to the end of the chain.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventDispatcher;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.ProgressHelper;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.alarm.AlarmHelper;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.view.LoginView2;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter2 extends BasePresenter<LoginView2, UserAuthApi> {

    /**
     * The first parameter fills the API's first slot; saveLoginAndPush passes the JPush
     * registration id there and an empty string as rid. Device model and app channel are read at
     * call time, not cached.
     */
    public void putPushInfo3(String TAG, String rid, int deviceType, final boolean noBindPhone, final int loginType) {
        String model = Build.MODEL;
        String channel = AppConfig.getAppChannel();
        request(api.putPushInfo(TAG, rid, deviceType, model, channel), new SuccessHandler<Object>() {
            @Override
            public void onHandle(Object data) throws JSONException {
                onPushInfoSuccess(noBindPhone, loginType, data);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                onPushInfoFailure(noBindPhone, loginType, msg, errorCode);
            }
        });
    }

    /**
     * Marks the push id as uploaded before going on, so the flag is set only when the server
     * accepted it.
     */
    private void onPushInfoSuccess(boolean noBindPhone, int loginType, Object data) throws JSONException {
        LoginSettings.setPushJpushId(true);
        fetchUserInfo(noBindPhone, loginType);
    }

    /**
     * A failed push upload does not stop login: the chain still loads user info, and the uploaded
     * flag is left as it was.
     */
    private void onPushInfoFailure(boolean noBindPhone, int loginType, String msg, ResultCode errorCode) {
        fetchUserInfo(noBindPhone, loginType);
    }

    /**
     * Shows no loading indicator itself. Both outcomes end with LoadingDialogUtils.dismiss, so it
     * closes a dialog shown by the caller.
     */
    public void thirdLogin2(String provider, int loginType, Activity context) {
        request(api.thirdLogin("social", "server", provider, loginType),
                new SuccessHandler<JsonObject>() {
                    @Override
                    public void onHandle(JsonObject data) throws JSONException {
                        onThirdLoginSuccess(loginType, data);
                    }
                },
                new FailureHandler() {
                    @Override
                    public void onHandle(String msg, ResultCode errorCode) {
                        onThirdLoginFailure(msg, errorCode);
                    }
                });


    }

    /**
     * Shows loading first; the test success path and the failure path both hide it again.
     */
    public void thirdLoginTest2(String provider, int loginType, Activity context) {
        if (viewDelegate != null) {
            viewDelegate.showLoading();
        }
        request(api.thirdLoginTest("social", "server", provider, loginType),
                new SuccessHandler<JsonObject>() {
                    @Override
                    public void onHandle(JsonObject data) throws JSONException {
                        onThirdLoginTestSuccess(loginType, data);
                    }
                },
                new FailureHandler() {
                    @Override
                    public void onHandle(String msg, ResultCode errorCode) {
                        onThirdLoginTestFailure(msg, errorCode);
                    }
                });

    }

    /**
     * Converts the Gson JsonObject to org.json and back to a string before Gson parses it as
     * LoginResponse. A null parse returns early without hiding the loading view. Loading is hidden
     * as soon as the async push/user-info chain has started, not when it finishes.
     */
    private void onThirdLoginTestSuccess(int loginType, JsonObject data) throws JSONException {
        JSONObject obj = new JSONObject(data.toString());
        try {
            LoginResponse response = GsonCreator.getGson().fromJson(obj.toString(), LoginResponse.class);
            if (response == null) {
                return;
            }
            // The bind flag is inverted into noBindPhone: a bound account passes false and goes on
            // to the main page, an unbound one passes true and ends on the bind-phone screen.
            if (response.isBind()) {//是绑定手机号的
                saveLoginAndPush(response, false, loginType);
            } else {//没绑定手机号的
                saveLoginAndPush(response, true, loginType);
            }

        } catch (Exception e) {
            viewDelegate.showMessage("登录失败！");
        }
        if (viewDelegate != null) {
            viewDelegate.hideLoading();
        }

    }

    /**
     * Hides loading first, then shows the server message or a default one when the message is null
     * or empty.
     */
    private void onThirdLoginTestFailure(String msg, ResultCode errorCode) {
        if (viewDelegate != null) {
            viewDelegate.hideLoading();

            if (!TextUtils.isEmpty(msg)) {
                viewDelegate.showMessage(msg);
            } else {
                viewDelegate.showMessage("登录失败！");
            }
        }
    }

    /**
     * When the raw "code" field equals 412, the "data" string is treated as a token and handed
     * with the login type to the bind-phone screen; nothing is saved to LoginSettings. Otherwise
     * the body is parsed as a LoginResponse and the chain runs with noBindPhone false. If parsing
     * throws, the body's "msg" is toasted; getString throws JSONException when that key is absent.
     */
    private void onThirdLoginSuccess(int loginType, JsonObject data) throws JSONException {
        JSONObject obj = new JSONObject(data.toString());
        if (obj.optInt("code") == 412) {
            String token = obj.getString("data");
            if (viewDelegate != null) {
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                bundle.putInt("login_type", loginType);
                viewDelegate.showBindPhone(bundle);
            }
            LoadingDialogUtils.dismiss();
        } else {
            try {
                LoginResponse response = GsonCreator.getGson().fromJson(obj.toString(), LoginResponse.class);
                if (response != null) {
                    saveLoginAndPush(response, false, loginType);
                }
            } catch (Exception e) {
                UIToast.show(obj.getString("msg"));
            }
        }
        // Runs on every success path, including the 412 and parse-failure branches, and before the
        // async chain completes. For example, loginType 1 calls onLoginTypeOne; 0 or any other
        // value calls neither hook.
        if (loginType == 1) {
            onLoginTypeOne();
        } else if (loginType == 2) {
            onLoginTypeTwo();
        }
    }

    /**
     * Falls back to a fixed authorization-failed message when msg is null or empty; the dialog is
     * dismissed even when there is no view.
     */
    private void onThirdLoginFailure(String msg, ResultCode errorCode) {
        if (viewDelegate != null) {
            if (!TextUtils.isEmpty(msg)) {
                viewDelegate.showMessage(msg);
            } else {
                viewDelegate.showMessage("授权失败");
            }
        }
        LoadingDialogUtils.dismiss();
    }

    /**
     * Uses a fresh UserInfoApi rather than the presenter's api. On failure it only dismisses the
     * dialog; tokens saved earlier stay stored and no login event is posted.
     */
    private void fetchUserInfo(boolean noBindPhone, int loginType) {
        request(RetrofitHelper.create(UserInfoApi.class).queryUserInfoDetails(), new ResultResponseHandler<JsonObject>() {
            @Override
            public void onHandle(ResultResponse<JsonObject> response) throws JSONException {
                onUserInfoLoaded(noBindPhone, loginType, response);
            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * The result must contain a "sysUser" object; otherwise getJSONObject throws JSONException and
     * nothing below runs. onUserInfoSaved runs before any navigation, so subclasses can store the
     * user first.
     */
    private void onUserInfoLoaded(boolean noBindPhone, int loginType, ResultResponse<JsonObject> response) throws JSONException {
        JsonElement result = response.getResult();
        JSONObject object = new JSONObject(result.toString());
        JSONObject jsObject = object.getJSONObject("sysUser");
        UserInfo user = GsonCreator.getGson().fromJson(jsObject.toString(), UserInfo.class);

        onUserInfoSaved(user);
        setJPushAlias(user.getUsername());

        Activity currentActivity = ActivityStack.getInstance().currentActivity();

        if (noBindPhone) {//未绑定
            if (viewDelegate != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_no_bind_phone_login", true);
                bundle.putInt("login_type", loginType);
                viewDelegate.showBindPhone(bundle);
            }
            LoadingDialogUtils.dismiss();
        } else {
            LoadingDialogUtils.dismiss();
            // Removing the current activity from the stack before finishAll keeps it alive for
            // openMainPage to use as a context; it is finished explicitly afterwards.
            ActivityStack.getInstance().remove(currentActivity);
            ActivityStack.getInstance().finishAll();
            openMainPage(currentActivity, user);
            currentActivity.finish();
        }
        LoadingDialogUtils.dismiss();
        // Posted in both branches, so listeners learn of the login even when a phone still has to
        // be bound.
        EventDispatcher.getDefault().post(new Event("login_state_change", true));
    }

    protected void onUserInfoSaved(UserInfo user) {

    }

    protected void openMainPage(Activity currentActivity, UserInfo user) {

    }

    /**
     * Stores the token type with the access token, the access/refresh pair, nickname, login and
     * registered flags, and a login time taken from AlarmHelper's server clock. It then starts the
     * push upload with device type 1.
     */
    private void saveLoginAndPush(LoginResponse response, boolean noBindPhone, int loginType) {
        LoginSettings.saveAuthToken(response.getTokenType(), response.getAccessToken());
        LoginSettings.saveTokens(response.getAccessToken(), response.getRefreshToken());
        LoginSettings.setNickname(response.getNickname());
        LoginSettings.setLogin(true);
        LoginSettings.setUserRegisterStatus(true);
        LoginSettings.setLoginTime(AlarmHelper.serverTimeMillis());
        String pushRid = JPushInterface.getRegistrationID(App.getInstance().getContext());
        putPushInfo3(pushRid, "", 1, noBindPhone, loginType);
    }

    /**
     * An empty or null alias is skipped, so no alias is set for an account without a username.
     */
    private void setJPushAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        JPushInterface.setAlias(App.getInstance().getContext(), 666, alias);
    }


    public void onLoginTypeOne() {
    }

    public void onLoginTypeTwo() {
    }

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

    /**
     * Only the CryptoUtils-encrypted password is sent; the phone is kept final so the handlers can
     * store it or show it in the failure dialog.
     */
    public void loginByPassword2(final String phone, String password) {
        final String encodePwd = CryptoUtils.encrypt(password);
        request(api.loginByPassword(phone, encodePwd, "password", "server", "app"), new SuccessHandler<LoginResponse>() {
            @Override
            public void onHandle(LoginResponse response) throws JSONException {
                onPasswordLoginSuccess(phone, response);

            }
        }, new FailureHandler() {
            @Override
            public void onHandle(String msg, ResultCode errorCode) {
                onPasswordLoginFailure(phone, msg, errorCode);
            }
        });
    }

    /**
     * Login type 0 triggers neither type hook. onLoginComplete runs right after the async chain
     * starts, before user info has loaded.
     */
    private void onPasswordLoginSuccess(String phone, LoginResponse response) throws JSONException {
        LoginSettings.setPhone(phone);
        saveLoginAndPush(response, false, 0);
        onLoginComplete();
    }

    /**
     * Both loading indicators are hidden first. ResultCode.Failure always shows the retry dialog;
     * other codes show the server message when there is one and fall back to the dialog otherwise.
     */
    private void onPasswordLoginFailure(String phone, String msg, ResultCode errorCode) {

        LoadingDialogUtils.dismiss();
        ProgressHelper.hide();
        if (errorCode == ResultCode.Failure) {
            showLoginFailDialog(ActivityStack.getInstance().currentActivity(), phone);
        } else if (!TextUtils.isEmpty(msg)) {
            viewDelegate.showMessage(msg);
        } else {
            showLoginFailDialog(ActivityStack.getInstance().currentActivity(), phone);
        }
    }

    /**
     * Shows nothing unless the current activity is a LoginActivity. The dialog can be dismissed by
     * back or an outside tap; confirm also resets the login view, cancel only closes it.
     */
    private void showLoginFailDialog(Context context, final String phone) {
        if (!(context instanceof LoginActivity)) {
            return;
        }

        final Dialog dlg = new CommonDialog(context, R.style.common_dialog);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);
        TextView tv = contentView.findViewById(R.id.tv_tip);
        tv.setText("登录失败");
        contentView.findViewById(R.id.tv_ok).setOnClickListener(view -> onLoginFailConfirm(dlg, view));
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(view -> dlg.dismiss());
        dlg.setContentView(contentView);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    private void onLoginFailConfirm(Dialog dlg, View view) {
        if (viewDelegate != null) {
            viewDelegate.resetLogin();
        }
        dlg.dismiss();
    }

    public void onLoginComplete() {

    }

}
