/*
 * Keeps app-wide settings as key/value pairs in one SharedPrefs store. In the teacher app the
 * store's file name gets a _t suffix, and _s otherwise. Each accessor is a static read or write of
 * one key, and each getter passes the value it returns before the first write. The guide getters
 * default to true, so a guide shows until its setter stores false. Structured values are stored as
 * Gson JSON strings and parsed back on read, giving null when the key is absent or the JSON is
 * malformed. The timing room keys include the username from LoginSettings, so they follow
 * whichever account last saved its profile.
 */
package com.zero.xbzx.module.account;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.login.model.MethodInfo;

import java.util.Map;

/**
 * <p>描述：公共设置</p>
 */
public class CommonSettings {
    private static String backTimingRoomNoHintKey = "back_timing_room_no_hint";
    private static String lexiconCodeKey = "lexicon_code";
    private static String playVoiceIngStopKey = "play_voice_ing_stop";
    /**
     * Assigned exactly once, in the static block, after prefsName has its suffix; every method
     * here reads and writes through it.
     */
    private static final SharedPrefs preferences;
    /**
     * Declared above the static block, so it already holds its literal when the block appends to
     * it; the student app ends up with "common_setting_s". If this field moved below the block,
     * its initializer would run later and the suffix would be lost.
     */
    private static String prefsName = "common_setting";
    private static String rtcCpuConfigKey = "rtc_cpu_config";
    private static String showOpenNotificationTipKey = "show_open_notification_tip";
    private static String timingRoomKey = "timing_ROOM";
    private static String knowledgeCodeKey = "knowledge_code";

    static {
        // The suffix is chosen once, when the class loads, from the app kind; it does not change
        // while the process runs.
        if (AppConfig.isTeacherApp()) {
            prefsName += "_t";
        } else {
            prefsName += "_s";
        }
        // Created only after the suffix is appended; creating the store earlier would open the
        // unsuffixed file.
        preferences = SharedPrefs.getInstance(prefsName);
    }

    public static void setBackTimingRoomNoHint(boolean isShow) {
        preferences.putBoolean(backTimingRoomNoHintKey, isShow);
    }

    public static boolean isBackTimingRoomNoHint() {
        return preferences.getBoolean(backTimingRoomNoHintKey, false);
    }

    public static void setCourseGuideShown(boolean show) {
        preferences.putBoolean("is_show_course_guid", show);
    }

    public static boolean isCourseGuideShown() {
        // Defaults to true, so the course guide counts as pending until setCourseGuideShown(false)
        // has been called.
        return preferences.getBoolean("is_show_course_guid", true);
    }

    public static void setCropTip(boolean isTip) {
        preferences.putBoolean("key_crop_tip", isTip);
    }

    public static void setMessageTabGuideShown(boolean show) {
        preferences.putBoolean("is_show_message_tab_guid", show);
    }

    public static boolean isMessageTabGuideShown() {
        return preferences.getBoolean("is_show_message_tab_guid", true);
    }

    public static void setStudyGuideShown(boolean show) {
        preferences.putBoolean("is_show_study_guide", show);
    }

    public static boolean isStudyGuideShown() {
        return preferences.getBoolean("is_show_study_guide", true);
    }

    public static void setKnowledgeCode(int code) {
        preferences.putInt(knowledgeCodeKey, code);
    }

    public static int getLexiconCode() {
        // Returns 0 until setLexiconCode has stored a value.
        return preferences.getInt(lexiconCodeKey, 0);
    }

    public static void setLexiconCode(int lexiconCode) {
        preferences.putInt(lexiconCodeKey, lexiconCode);
    }

    public static String getIntroductionUrl() {
        // Returns an empty string when nothing is stored under this key.
        return preferences.getString("introduction_url", "");
    }

    public static void setStudyHintPopShown(boolean show) {
        preferences.putBoolean("is_show_study_hint_pop", show);
    }

    public static boolean isStudyHintPopShown() {
        return preferences.getBoolean("is_show_study_hint_pop", true);
    }

    public static boolean isLoginAgreementChecked() {
        return preferences.getBoolean("login_agreement_check_state", false);
    }

    public static void setLoginAgreementChecked(boolean isCheck) {
        preferences.putBoolean("login_agreement_check_state", isCheck);
    }

    public static void saveRtcCpuConfig(Map<String, Integer> rtcCpuConfig) {
        // A null map is ignored, so the previously stored config stays in place.
        if (rtcCpuConfig != null) {
            try {
                // Any serialisation failure is printed, and the previous value is kept.
                String jsonString = GsonCreator.getGson().toJson(rtcCpuConfig);
                preferences.putString(rtcCpuConfigKey, jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Map<String, Integer> getRtcCpuConfig() {
        Map<String, Integer> rtcCpuConfig = null;
        // A null default separates "never saved" from a stored value; in that case the method
        // returns null without parsing.
        String json = preferences.getString(rtcCpuConfigKey, null);
        if (json != null) {
            try {
                // The anonymous TypeToken subclass keeps the full Map<String, Integer> type at
                // runtime. This makes Gson build Integer values rather than the Double it uses for
                // untyped numbers.
                TypeToken<Map<String, Integer>> typeToken = new TypeToken<Map<String, Integer>>() {
                };
                rtcCpuConfig = GsonCreator.getGson().fromJson(json, typeToken.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return rtcCpuConfig;
    }

    public static void setReportUrl(String reportUrl) {
        preferences.putString("report_url", reportUrl);
    }

    public static String getReportUrl() {
        return preferences.getString("report_url", "");
    }

    public static boolean isSharkOpen() {
        return preferences.getBoolean("shark_open", true);
    }

    public static void setSharkOpen(boolean isOpen) {
        preferences.putBoolean("shark_open", isOpen);
    }

    public static boolean isCorrectGroupSlidePictureGuide() {
        return preferences.getBoolean("correct_group_slide_picture_guide", true);
    }

    public static void setCorrectGroupSlidePictureGuide(boolean isTip) {
        preferences.putBoolean("correct_group_slide_picture_guide", isTip);
    }

    public static boolean isGroupSlidePictureGuide() {
        return preferences.getBoolean("group_slide_picture_guide", true);
    }

    public static void setGroupSlidePictureGuide(boolean isTip) {
        preferences.putBoolean("group_slide_picture_guide", isTip);
    }

    public static boolean isShowOpenNotificationTip() {
        return preferences.getBoolean(showOpenNotificationTipKey, true);
    }

    public static void setShowOpenNotificationTip(boolean isFirst) {
        preferences.putBoolean(showOpenNotificationTipKey, isFirst);
    }

    public static boolean isStudentButtonPromise() {
        return preferences.getBoolean("student_button_is_promise", false);
    }

    public static void setStudentButtonPromise(boolean isPromise) {
        preferences.putBoolean("student_button_is_promise", isPromise);
    }

    public static boolean isFirstRunStudent() {
        return preferences.getBoolean("first_run_student", true);
    }

    public static void setFirstRunStudent(boolean isTip) {
        preferences.putBoolean("first_run_student", isTip);
    }

    public static void setFirstGuideShowVersionCode(int versionCode) {
        preferences.putInt("first_guide_show_version_code", versionCode);
    }

    public static void setSplashAgreed(boolean agree) {
        preferences.putBoolean("splash_is_agree", agree);
    }

    public static boolean isSplashAgreed() {
        return preferences.getBoolean("splash_is_agree", false);
    }

    public static boolean isStarEnabled() {
        return preferences.getBoolean("star_enable", false);
    }

    public static void setStarEnabled(boolean isEnable) {
        preferences.putBoolean("star_enable", isEnable);
    }

    public static <T> void saveSundryConfig(T config) {
        // Every call, whatever T is, overwrites the single "sundry_config" slot. A null config is
        // ignored.
        if (config != null) {
            String jsonString = GsonCreator.getGson().toJson(config);
            preferences.putString("sundry_config", jsonString);
        }
    }

    public static MethodInfo getMethodInfo() {
        // Parses the shared sundry_config JSON as a MethodInfo; the result is null if nothing was
        // saved or the JSON is malformed.
        return getSundryConfig(MethodInfo.class);
    }

    public static <T> T getSundryConfig(Class<T> cls) {
        return getJsonValue("sundry_config", cls);
    }

    public static <T> T getJsonValue(String key, Class<T> cls) {
        // Uses an empty-string default, so a missing key and an empty stored value both lead to a
        // null return.
        String json = preferences.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson maps the JSON onto cls. A syntax error falls through to the null return
                // below.
                return GsonCreator.getGson().fromJson(json, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //区分用户切换账号的时候用户对自己定义的上课教室取不同值
    public static String getTimingRoom() {
        // The key is the username plus a suffix; for the username "abc" it is "abc_timing_ROOM".
        // Each account therefore keeps its own room, and the getter returns "" for an account that
        // has none.
        String str1 = LoginSettings.getUsername() + "_" + timingRoomKey;
        String str2 = preferences.getString(str1, "");
        return str2;
    }

    public static void setTimingRoom(String timingRoom) {
        // Must build the key exactly as getTimingRoom and clearTimingRoom do, or the value written
        // here would never be read or removed.
        String str1 = LoginSettings.getUsername() + "_" + timingRoomKey;
        preferences.putString(str1, timingRoom);
    }

    /** Records that the teacher opened a chat's picture (the picture hint is no longer needed). */
    public static void setImageClicked(boolean clicked) {
        preferences.putBoolean("image_clicked", clicked);
    }

    public static boolean isPlayVoiceIngStop() {
        return preferences.getBoolean(playVoiceIngStopKey, false);
    }

    public static void setPlayVoiceIngStop(boolean isHas) {
        preferences.putBoolean(playVoiceIngStopKey, isHas);
    }

    public static boolean isVoiceOpen() {
        return preferences.getBoolean("voice_open", true);
    }

    public static void setVoiceOpen(boolean isOpen) {
        preferences.putBoolean("voice_open", isOpen);
    }

    public static void clearTimingRoom() {
        String str1 = LoginSettings.getUsername() + "_" + timingRoomKey;
        // Removes only the current account's room key; other accounts' rooms stay stored.
        preferences.remove(str1);
    }

    public static void setAutoStart(boolean isAuto) {
        preferences.putBoolean("key_auto_start", isAuto);
    }

}
