/*
 * Fetches a teacher's profile, certification state, achievement statistics and evaluation through
 * Retrofit APIs. Profile and certification fields are copied into LoginSettings and
 * TeacherInfoCache, and results are pushed to the attached TeacherUserCenterHeaderPresenter view.
 * Profile loading prefers the copy kept in LoginSettings and goes to the server only when forced
 * or when that copy lacks a nickname or education. Statistics are cached in the statistical field
 * after the first successful fetch, so later calls redraw from memory. Failures of the
 * certification, achievement and evaluation requests are dropped without feedback.
 */
package com.zero.xbzx.module.account.presenter2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.evaluation.model.Evaluation;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.api.user.model.TeacherStatistical;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.security.TeacherUserCenterHeaderPresenter;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoPresenter extends BasePresenter<TeacherUserCenterHeaderPresenter, UserInfoApi> {

    /**
     * Holds the last profile read from LoginSettings or parsed from the server. Each loadUserInfo
     * call replaces it.
     */
    private UserInfo userInfo;
    /**
     * Holds the cached achievement statistics. Once this is non-null, loadStatistical no longer
     * makes a network request.
     */
    public TeacherStatistical statistical;

    private void onEvaluationLoaded(ResultResponse<Evaluation> response) throws JSONException {
        Evaluation result = response.getResult();
        if (view != null) {
            view.showEvaluation(result);
        }
    }

    /**
     * Reparses the Gson tree with org.json to pull out the sysUser object, maps that to UserInfo
     * with Gson, then persists and displays it.
     */
    private void onUserInfoLoaded(ResultResponse<JsonObject> response) throws JSONException {
        JsonObject result = response.getResult();

        JSONObject sysUser = new JSONObject(result.toString()).getJSONObject("sysUser");
        if (sysUser != null){
            Gson gson = new Gson();
            userInfo = gson.fromJson(sysUser.toString(), UserInfo.class);
        }

        saveUserInfoLocally();
    }

    /**
     * Shows the server message when there is one, otherwise a fixed fallback text.
     */
    private void onUserInfoError(String message, ResultCode resultCode) {
        if (!TextUtils.isEmpty(message)) {
            view.showError(message);
        } else {
            view.showError("获取用户信息失败");
        }
    }

    /**
     * Loading is hidden even when the result is null. In that case the cache stays untouched and
     * nothing is drawn.
     */
    private void onStatisticalLoaded(TeacherUserCenterHeaderPresenter view, ResultResponse<TeacherStatistical> response) throws JSONException {
        TeacherStatistical result = response.getResult();
        if (result != null) {
            statistical = result;
            showStatistical(view, result);
        }
        view.hideLoading();
    }

    private void showStatistical(TeacherUserCenterHeaderPresenter view, TeacherStatistical statistical) {
        if (view != null && statistical != null) {
            long totalAnswer;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            int totalIncome = statistical.getTotalIncome();
            totalAnswer = statistical.getTotalAnswer();
            // Income arrives as an integer in hundredths. For example, 12345 becomes 123.45 and is
            // formatted as "123.45", and 5 becomes "0.05".
            double temp = totalIncome * 1.0 / 100.0;
            view.showTimedDialog("" + decimalFormat.format(temp), totalAnswer);
        }
    }

    /**
     * Copies each profile field into LoginSettings, and a newFlag of 1 or more turns on the
     * fill-info tip. The view is updated only if attached, but the "user_new_info" event is posted
     * either way.
     */
    private void saveUserInfoLocally() {

        LoginSettings.setAvatar(userInfo.getAvatar());
        LoginSettings.setUsername(userInfo.getUsername());
        LoginSettings.setNickname(userInfo.getNickname());
        LoginSettings.setPhone(userInfo.getPhone());
        LoginSettings.setPassword(userInfo.getPassword());
        LoginSettings.setFillInfoTip(userInfo.getNewFlag() >= 1);
        LoginSettings.setCreateTime(userInfo.getCreateTime());

        if (view != null) {
            view.saveFlag(userInfo.getEducation());
            view.showUserInfo(userInfo);
        }
        EventBus.getInstance().post(new Event("user_new_info", userInfo));
    }

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    /**
     * Stores the status, ID number, update time, real name and test result description, then
     * reports the status to the view.
     */
    private void onCollegeCertificationLoaded(ResultResponse<CertificatingParams> response) throws JSONException {
        if (response.getResult() != null) {
            LoginSettings.setCheckState(response.getResult().getStatus());
            LoginSettings.setIcNumber(response.getResult().getIdNumber());
            TeacherInfoCache.setAntonymTime(response.getResult().getUpdateTime());
            LoginSettings.setRealName(response.getResult().getRealname());
            LoginSettings.setTeacherTestResultDescribe(response.getResult().getResult());
            if (view != null) {
                view.setCertStatus(response.getResult().getStatus());
                // A refresh happens only for status 0 with the fill-info tip set and either
                // ability authentication equal to 1 or test authentication passed. For example,
                // status 0 with the tip on, ability 0 and test false does nothing.
                if (response.getResult().getStatus() == 0 && LoginSettings.isFillInfoTip()) {
                    if (TeacherInfoCache.getAbilityAuthen() == 1 || TeacherInfoCache.isTestAuthen()){
                        view.refreshCertState();

                    }
                }
            }
        }
    }

    /**
     * Stores the same fields as the college-student check and applies the same refresh rule. Only
     * the API endpoint differs.
     */
    private void onCareerCertificationLoaded(ResultResponse<CertificatingParams> response) throws JSONException {
        if (response.getResult() != null) {
            LoginSettings.setCheckState(response.getResult().getStatus());
            TeacherInfoCache.setAntonymTime(response.getResult().getUpdateTime());
            LoginSettings.setIcNumber(response.getResult().getIdNumber());
            LoginSettings.setTeacherTestResultDescribe(response.getResult().getResult());
            LoginSettings.setRealName(response.getResult().getRealname());
            if (view != null) {
                view.setCertStatus(response.getResult().getStatus());
                if (response.getResult().getStatus() == 0 && LoginSettings.isFillInfoTip()) {
                    if (TeacherInfoCache.getAbilityAuthen() == 1 || TeacherInfoCache.isTestAuthen()){
                        view.refreshCertState();
                    }
                }
            }
        }
    }

    private void onAchievementLoaded(ResultResponse<TeacherStatistical> response) throws JSONException {
        view.showStatistics(response.getResult());
    }

    public void checkCollegeCertification() {
        request(RetrofitHelper.create(CertificateApi.class).checkCollegeStudentCertification(),
                result -> onCollegeCertificationLoaded(result), (msg, code) -> {
                });
    }

    public void checkCareerCertification() {
        request(RetrofitHelper.create(CertificateApi.class).checkCareerTeacherCertification(),
                result -> onCareerCertificationLoaded(result), (msg, code) -> {
                });
    }

    public void loadAchievement() {
        request(api.teacherAchievement(), result -> onAchievementLoaded(result), (msg, code) -> {
        });
    }

    public void loadEvaluation() {
        request(RetrofitHelper.create(TeacherAnswerApi.class).queryTeacherDataEvaluation(),
                result -> onEvaluationLoaded(result), (msg, code) -> {
                });
    }

    /**
     * Never returns null. Without a loaded profile it returns a fresh empty UserInfo, which is not
     * stored.
     */
    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        } else {
            return new UserInfo();
        }
    }

    /**
     * Here the view is passed as a parameter instead of read from the base presenter's field. With
     * a null view and no cache, no request is made.
     */
    public void loadStatistical(TeacherUserCenterHeaderPresenter view) {
        if (statistical != null) {
            showStatistical(view, statistical);
            return;
        }
        if (view != null) {
            view.showLoading();
            request(api.teacherAchievement(), result -> onStatisticalLoaded(view, result), (msg, code) -> {
                if (!TextUtils.isEmpty(msg)) {
                    view.showError(msg);
                } else {
                    view.showError("获取成就数据失败");
                }
                view.hideLoading();
            });
        }
    }

    public void loadUserInfo(boolean force) {
        userInfo = LoginSettings.getUserInfo();
        // The local copy is used only when the call is not forced and both nickname and education
        // are non-empty. Otherwise the full profile is requested.
        if (!force && userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())
                && !TextUtils.isEmpty(userInfo.getEducation())) {
            if (view != null) {
                view.saveFlag(userInfo.getEducation());
                view.showUserInfo(userInfo);
                // The tip flag is refreshed from the local copy only while a view is attached.
                LoginSettings.setFillInfoTip(userInfo.getNewFlag() >= 1);
            }
        } else {
            request(api.queryUserInfoDetails(), result -> onUserInfoLoaded(result),
                    (msg, code) -> onUserInfoError(msg, code));
        }
    }
}
