/*
 * Holds the login session and the signed-in user's profile in a SharedPrefs store named
 * login_setting, with a _t or _s suffix chosen in the static block. A login saves its tokens
 * (saveAuthToken, saveTokens), the profile (saveUserInfo) and the logged-in flag. getAuthToken and
 * requireLogin both branch on that flag. getAuthToken returns the stored "type token" value while
 * logged in and a Basic client header otherwise, and requireLogin opens the login screen when the
 * flag is false. Server clock skew is stored as cloud time and read back through getTimeOffset.
 * clear() wipes every key in this store at once.
 */
package com.zero.xbzx.module.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.App;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.login.model.UserInfo;

/**
 * <p>描述：登录设置sp存储</p>
 */
public class LoginSettings {
    private static String prefsName = "login_setting";
    /**
     * Set by the static block, then overwritten with the app-specific id each time
     * buildAuthorizationHeader runs.
     */
    private static String clientId;
    private static String clientSecret = "YOUR_CLIENT_SECRET";
    private static String createTimeKey = "2019-9-9";
    private static String educationKey = "";
    private static String newFlagKey = "student_user_new_flag";
    private static String genderKey = "user_gender";
    public static int defaultCountdown = 60;
    private static String inviteTeacherKey = "student_invite_teacher_on";
    private static String inviteStudentKey = "student_invite_student_on";
    private static String loginTimeKey = "login_time";
    private static String loadingAnswerTimeKey = "loading_answer_time";
    private static String userInfoKey = "user_info";
    private static String pushJpushIdKey = "is_push_jpush_id";
    private static String groupStudyLongTimeKey = "group_study_long_time";
    /**
     * Assigned once, in the static block, after prefsName has its suffix.
     */
    private static final SharedPrefs preferences;

    static {
        // The field initializers above run before this block because they come first in the
        // source. This is what lets the suffix be appended to "login_setting" rather than to null.
        clientId = "YOUR_CLIENT_ID";
        if (AppConfig.isTeacherApp()) {
            prefsName += "_t";
        } else {
            prefsName += "_s";
        }
        preferences = SharedPrefs.getInstance(prefsName);
    }

    public static void clear() {
        // Removes every key in this store, including the tokens and the logged-in flag, so isLogin
        // returns false afterwards.
        if (preferences != null) {
            preferences.clear();
        }
    }

    public static void setAnswerClosed(boolean answerClosed) {
        preferences.putBoolean("key_answer_close", answerClosed);
    }

    public static String getAccessToken() {
        return preferences.getString("key_access_token", "");
    }

    public static String getAuthToken() {
        // The Basic client header is built first because it serves both as the logged-out answer
        // and as the fallback when no auth token is stored.
        String authorize = buildAuthorizationHeader();
        // While the logged-in flag is false, any stored auth token is ignored and the Basic header
        // is returned.
        if (!isLogin()) {
            return authorize;
        }
        // Logged in: returns the value written by saveAuthToken, or the Basic header if that key
        // was never written.
        authorize = preferences.getString("key_auth_token", authorize);
        return authorize;
    }

    /** When the certification was last looked at (updateLastIdentificationTime); 0 if never. */
    public static long getCheckTime() {
        return preferences.getLong("key_last_identification_time", 0L);
    }

    public static int getCheckState() {
        // Returns -1 until setCheckState has stored a state.
        return preferences.getInt("key_check_state", -1);
    }

    public static long getCloudTime() {
        return preferences.getLong("cloud_time", 0L);
    }

    public static long getCodeDownTime() {
        return preferences.getLong("key_code_down_time", 0L);
    }

    public static long getFirstTimeInMainView() {
        return preferences.getLong("the_first_time_in_mainview", 0L);
    }

    public static long getGroupStudyLongTime() {
        return preferences.getLong(groupStudyLongTimeKey, 0L);
    }

    public static String getIcNumber() {
        String str1 = preferences.getString("key_ic_number", "");
        return str1;
    }

    public static long getLoadingAnswerTime() {
        return preferences.getLong(loadingAnswerTimeKey, 0L);
    }

    public static long getLoginTime() {
        return preferences.getLong(loginTimeKey, 0L);
    }

    public static String getRefreshToken() {
        String str1 = preferences.getString("key_refresh_token", "");
        return str1;
    }

    public static long getSplashTime() {
        return preferences.getLong("splash_time", 0L);
    }

    public static String getCreateTime() {
        String createTime = preferences.getString(createTimeKey, "");
        return createTime;
    }

    public static String getEducation() {
        return preferences.getString(educationKey, "2122");
    }

    public static String getTeacherTestResultDescribe() {
        String describe = preferences.getString("teacher_test_result_describe", "");
        return describe;
    }

    public static String getAvatar() {
        return preferences.getString("key_user_avatar", "");
    }

    public static int getGender() {
        // Returns -1 until setGender has stored a value.
        return preferences.getInt(genderKey, -1);
    }

    public static UserInfo getUserInfo() {
        // Reads the whole-profile JSON written by saveUserInfo. The method returns null if it is
        // empty or fails to parse.
        String userInfo = preferences.getString(userInfoKey, "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                return GsonCreator.getGson().fromJson(userInfo, UserInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getUsername() {
        return preferences.getString("key_user_name", "");
    }

    /** The user's id in chats and sessions: its username. */
    public static String getUserId() {
        return getUsername();
    }

    /** Local clock minus the server's (ms), the same as getCloudTime. */
    public static long getTimeOffset() {
        return getCloudTime();
    }

    public static int getNewFlag() {
        return preferences.getInt(newFlagKey, 0);
    }

    public static String getNickname() {
        return preferences.getString("key_user_nickname", "");
    }

    public static String getPhone() {
        return preferences.getString("key_user_phone", "");
    }

    public static String getRealName() {
        return preferences.getString("key_user_real_name", "");
    }

    // 获取userinfo保存的json数据
    public static String getUserInfoJson() {
        return preferences.getString(userInfoKey, "");
    }

    public static boolean isAnswerClosed() {
        return preferences.getBoolean("key_answer_close", false);
    }

    public static Boolean isPushJpushId() {
        // Autoboxes the primitive from getBoolean, so the result is never null.
        return preferences.getBoolean(pushJpushIdKey, false);
    }

    public static boolean isRealTeacher() {
        return preferences.getBoolean("key_reall_teacher", false);
    }

    /** The identity code a study group shows: "222" a career teacher, "221" a college student. */
    public static String getIdentity() {
        return isRealTeacher() ? "222" : "221";
    }

    public static boolean isTeacherNotifications() {
        return preferences.getBoolean("key_teacher_notifycations", false);
    }

    public static boolean isFillInfoTip() {
        return preferences.getBoolean("is_fill_info_tip", false);
    }

    public static boolean isLogin() {
        return preferences.getBoolean("key_is_login", false);
    }

    public static boolean isUserEducation() {
        return preferences.getBoolean("key_user_education", false);
    }

    /**
     * Returns true at once if logged in. Otherwise it starts the login activity and returns false,
     * so callers should stop their action on false.
     */
    public static boolean requireLogin() {
        if (isLogin()) {
            return true;
        }
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        // With no activity on the stack, the application context starts the screen. Android
        // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context.
        if (activity == null) {
            Intent intent = new Intent(App.getInstance().getContext(), AppConfig.getLoginActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().getContext().startActivity(intent);
        } else {
            // Starting from the current activity places the login screen in that activity's task,
            // so no flag is needed.
            Intent intent = new Intent(activity, AppConfig.getLoginActivityClass());
            activity.startActivity(intent);
        }
        return false;
    }

    public static String buildAuthorizationHeader() {
        // The teacher check comes first, then the parent check; any other build gets the student
        // client id.
        if (AppConfig.isTeacherApp()) {
            clientId = "xuebaOLTeacher";
        } else if (AppConfig.isParentApp()) {
            clientId = "xuebaOLParent";
        } else {
            clientId = "xuebaOLStudent";
        }

        // The credential is "clientId:clientSecret", the form HTTP Basic authentication expects
        // before encoding.
        String clientKey = clientId + ":" + clientSecret;
        // Base64.DEFAULT breaks long output into lines and ends it with a newline. The replaceAll
        // strips that whitespace (and any '*') so the header value is one line.
        return "Basic " + Base64.encodeToString(clientKey.getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
    }

    public static void saveAuthToken(String tokenType, String accessToken) {
        // The type and token are joined with one space; tokenType "bearer" and accessToken "abc"
        // are stored as "bearer abc".
        String token = tokenType + " " + accessToken;
        preferences.putString("key_auth_token", token);
    }

    // 同时保存两个token
    public static void saveTokens(String accessToken, String refreshToken) {
        // Local alias for the shared store; both tokens go into the same file.
        SharedPrefs preferences = LoginSettings.preferences;
        preferences.putString("key_access_token", accessToken);
        preferences.putString("key_refresh_token", refreshToken);
    }

    public static void setAvatar(String avatar) {
        preferences.putString("key_user_avatar", avatar);
    }

    public static void setCheckState(int i) {
        preferences.putInt("key_check_state", i);
    }

    public static void setCloudTime(long l) {
        preferences.putLong("cloud_time", l);
    }

    public static void setCodeDownTime(long l) {
        preferences.putLong("key_code_down_time", l);
    }

    public static void setCountdownTime(int l) {
        preferences.putInt("key_countdown_time", l);
    }

    public static void setCreateTime(String createTime) {
        preferences.putString(createTimeKey, createTime);
    }

    public static void setEducation(String teacherTag) {
        preferences.putString(educationKey, teacherTag);
    }

    public static void setFillInfoTip(boolean isTip) {
        preferences.putBoolean("is_fill_info_tip", isTip);
    }

    public static void setFirstTimeInMainView(long l) {
        preferences.putLong("the_first_time_in_mainview", l);
    }

    public static void setGender(int gender) {
        preferences.putInt(genderKey, gender);
    }

    public static void setGroupStudyLongTime(long l) {
        preferences.putLong(groupStudyLongTimeKey, l);
    }

    public static void setHasFilledUserInfo(boolean isFill) {
        preferences.putBoolean("key_has_filled_user_info", isFill);
    }

    public static void setIcNumber(String icnumber) {
        preferences.putString("key_ic_number", icnumber);
    }

    public static void setInviteFlags(boolean inviteTeacher, boolean inviteStudent) {
        SharedPrefs preferences = LoginSettings.preferences;
        preferences.putBoolean(inviteTeacherKey, inviteTeacher);
        preferences.putBoolean(inviteStudentKey, inviteStudent);
    }

    public static void setLoadingAnswerTime(long l) {
        preferences.putLong(loadingAnswerTimeKey, l);
    }

    public static void setLogin(boolean isLogin) {
        preferences.putBoolean("key_is_login", isLogin);
    }

    public static void setLoginTime(long l) {
        preferences.putLong(loginTimeKey, l);
    }

    public static void setNewFlag(int newFlag) {
        preferences.putInt(newFlagKey, newFlag);
    }

    public static void setNickname(String nickname) {
        preferences.putString("key_user_nickname", nickname);
    }

    /**
     * saveUserInfo deletes this key, so a password set before a profile is saved does not outlive
     * that save.
     */
    public static void setPassword(String password) {
        preferences.putString("key_user_password", password);
    }

    public static void setPhone(String phone) {
        preferences.putString("key_user_phone", phone);
    }

    public static void setPushJpushId(boolean pushJpushId) {
        preferences.putBoolean(pushJpushIdKey, pushJpushId);
    }

    public static void setRealName(String realName) {
        preferences.putString("key_user_real_name", realName);
    }

    public static void setRealTeacher(boolean isRealTeacher) {
        preferences.putBoolean("key_reall_teacher", isRealTeacher);
    }

    public static void setSplashTime(long l) {
        preferences.putLong("splash_time", l);
    }

    public static void setTeacherNotifications(boolean isTeacherNotifications) {
        preferences.putBoolean("key_teacher_notifycations", isTeacherNotifications);
    }

    public static void setTeacherTestResultDescribe(String describe) {
        preferences.putString("teacher_test_result_describe", describe);
    }

    public static void setUpdateAppDownloadId(long downLoadId) {
        preferences.putLong("update_app_downloadId", downLoadId);
    }

    public static long getUpdateAppDownloadId() {
        return preferences.getLong("update_app_downloadId", -1);
    }

    public static void saveUserInfo(UserInfo info) {
        // A null profile is ignored and every stored field keeps its old value.
        if (info != null) {
            setEducation(info.getEducation());
            setCreateTime(info.getCreateTime());
            setGender(info.getGender());
            setNewFlag(info.getNewFlag());
            setAvatar(info.getAvatar());
            // Changing the username also changes which timing room key CommonSettings reads and
            // writes.
            setUsername(info.getUsername());
            setNickname(info.getNickname());
            setPhone(info.getPhone());
            preferences.remove("key_user_password");
            // The fill-info tip flag follows newFlag; newFlag 0 stores false, and newFlag 1 or 2
            // stores true.
            setFillInfoTip(info.getNewFlag() >= 1);
            // The whole object is stored as JSON as well as field by field, so getUserInfo can
            // return every field, not only those copied above.
            preferences.putString(userInfoKey, GsonCreator.getGson().toJson(info));
        }
    }

    public static void setUserRegisterStatus(boolean z) {
        preferences.putBoolean("user_register_status", z);
    }

    public static void setUsername(String username) {
        preferences.putString("key_user_name", username);
    }

    public static void updateLastIdentificationTime() {
        // Stores the current wall-clock time in milliseconds; getCheckTime reads it back.
        preferences.putLong("key_last_identification_time", System.currentTimeMillis());
    }

    public static void saveToken(String tokenType, String accessToken) {
        // Delegates to saveAuthToken with the same arguments.
        saveAuthToken(tokenType, accessToken);
    }

    public static void saveRefreshToken(String accessToken, String refreshToken) {
        // Delegates to saveTokens, which writes both tokens.
        saveTokens(accessToken, refreshToken);
    }

    public static void setLoggedIn(boolean isLogin) {
        // Delegates to setLogin, which writes the flag read by isLogin, getAuthToken and
        // requireLogin.
        setLogin(isLogin);
    }

    /** Set when a login has saved its token. */
    public static void setLoginFinished(boolean finished) {
        preferences.putBoolean("key_login_finished", finished);
    }

    /** Keeps how far the local clock is ahead of the server's (see AlarmHelper.serverTimeMillis). */
    public static void saveTimestamp(long serverTime) {
        // Stores local time minus server time. With a local clock of 1,000,500 ms and serverTime
        // 1,000,000 ms, the stored offset is 500.
        setCloudTime(System.currentTimeMillis() - serverTime);
    }

    public static void setPushInfoReported(boolean reported) {
        // Delegates to setPushJpushId, so isPushJpushId reads this value.
        setPushJpushId(reported);
    }

    public static void saveSmsSendTime(long time) {
        // Delegates to setCodeDownTime, so getCodeDownTime returns this time.
        setCodeDownTime(time);
    }

}
