/*
 * Caches teacher-side state in a SharedPrefs store named TeacherInfoProvider. Most values sit
 * under one fixed key each, with a default for reads before the first write. Per-group meet counts
 * use keys built from the group id. Two server objects, comment tags and video regulation, are
 * stored as Gson JSON and parsed back on read. clear() empties the whole store, including every
 * group's count.
 */
package com.zero.xbzx.module.account;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.api.app.mode.VideoRegulate;
import com.zero.xbzx.api.evaluation.CommentTagsResult;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.common.okhttp.GsonCreator;

/**
 * <p>描述：老师信息获取的缓存处理</p>
 */
public class TeacherInfoCache {
    private static String antonymTimeKey = "teacher_antonym_time";
    private static String testAuthenKey = "teacher_test_authen";
    private static String abilityAuthenKey = "teacher_ability_authen";
    private static String trainStatusKey = "teacher_train_status";
    private static String asStateKey = "teacher_as_state";
    private static final SharedPrefs preferences;
    private static String commentTagKey = "comment_tag";// 评语标签列表

    static {
        preferences = SharedPrefs.getInstance("TeacherInfoProvider");
    }

    public static void clear() {
        if (preferences != null) {
            preferences.clear();
        }
    }

    public static void clearGroupMeetCount(String groupId) {
        // Uses the same key form as the getter and setter; for group "g1" the key is
        // "g1_group_meet_count". After removal, getGroupMeetCount returns -1 again.
        preferences.remove(groupId + "_group_meet_count");
    }

    /** The teacher's type (1: a teacher who answers questions by contract); 0 until set. */
    public static int getTeacherType() {
        return preferences.getInt("teacher_type", 0);
    }

    /** Whether the teacher is one of the app's answerers (who may tutor more subjects). */
    public static boolean isAnswerer() {
        return preferences.getBoolean("teacher_is_answerer", false);
    }

    public static int getAbilityAuthen() {
        return preferences.getInt(abilityAuthenKey, 0);
    }

    /** The ability test's state: 1 passed (the same as getAbilityAuthen). */
    public static int getAbilityTestState() {
        return getAbilityAuthen();
    }

    /** Whether the teacher may create groups without the ability test (an older test passed). */
    public static boolean canCreateGroup() {
        return isTestAuthen();
    }

    /** Whether the my-groups page still shows the tip to take the subject test (until dismissed). */
    public static boolean isSubjectTestTipShown() {
        return preferences.getBoolean("teacher_subject_test_tip", true);
    }

    public static void setSubjectTestTipShown(boolean shown) {
        preferences.putBoolean("teacher_subject_test_tip", shown);
    }

    public static long getAntonymTime() {
        // Returns -1 until setAntonymTime has stored a value.
        return preferences.getLong(antonymTimeKey, -1);
    }

    public static CommentTagsResult getCommentTags() {
        // Returns null when no tags are stored or the stored JSON fails to parse.
        String commentTagsResult = preferences.getString(commentTagKey, "");
        if (!TextUtils.isEmpty(commentTagsResult)) {
            try {
                return GsonCreator.getGson().fromJson(commentTagsResult, CommentTagsResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static long getFirstShowTitle() {
        return preferences.getLong("first_show_title", 0L);
    }

    public static int getGroupMeetCount(String groupId) {
        // The -1 default separates a group whose count was never set from a stored count of 0.
        return preferences.getInt(groupId + "_group_meet_count", -1);
    }

    public static long getLoadCommentTagTime() {
        return preferences.getLong("load_comment_tag_time", 0L);
    }

    public static long getLoadMiscTime() {
        return preferences.getLong("load_misc_time", 0L);
    }

    public static long getLoadMyTimingTime() {
        return preferences.getLong("load_my_timing_time", 0L);
    }

    public static long getLoadVideoRegulateTime() {
        return preferences.getLong("load_video_regulate_time", 0L);
    }

    public static int getTrainStatus() {
        return preferences.getInt(trainStatusKey, 0);
    }

    public static int getAsState() {
        // Returns -1 until setAsState has stored a value.
        return preferences.getInt(asStateKey, -1);
    }

    public static void setAsState(int asState) {
        preferences.putInt(asStateKey, asState);
    }

    public static int getVersionCode() {
        return preferences.getInt("version_code", 0);
    }

    public static VideoRegulate getVideoRegulate() {
        VideoRegulate info = null;
        String json = preferences.getString("video_regulate", "");
        // With nothing stored, the method returns null without parsing; otherwise Gson builds the
        // object from the saved JSON.
        if (TextUtils.isEmpty(json)) {
            return info;
        } else {
            return GsonCreator.getGson().fromJson(json, VideoRegulate.class);
        }
    }

    public static boolean isNotifycationNoRefresh() {
        return preferences.getBoolean("teacher_is_notifycation_no_refresh", false);
    }

    @Deprecated
    public static boolean isTestAuthen() {
        return preferences.getBoolean(testAuthenKey, false);
    }

    public static boolean isTeacherTipFirst() {
        return preferences.getBoolean("teacher_tip_first", true);
    }

    public static boolean isTeacherHomeWorkChange() {
        return preferences.getBoolean("teacher_home_work_change", false);
    }

    public static boolean isWorkCardType() {
        // Defaults to true until setWorkCardType stores a value.
        return preferences.getBoolean("work_card_type", true);
    }

    public static void setAbilityAuthen(int abilityAuthen) {
        preferences.putInt(abilityAuthenKey, abilityAuthen);
    }

    public static void setAntonymTime(long antonymTime) {
        preferences.putLong(antonymTimeKey, antonymTime);
    }

    public static void saveCommentTags(CommentTagsResult result) {
        // Delegates to setCommentTags, including its handling of null.
        setCommentTags(result);
    }

    public static void setCommentTags(CommentTagsResult result) {
        // A null result is ignored, so the previously cached tags remain.
        if (result != null) {
            String commentTagsResult = GsonCreator.getGson().toJson(result);
            preferences.putString(commentTagKey, commentTagsResult);
        }
    }

    public static void setFirstShowTitle(long time) {
        preferences.putLong("first_show_title", time);
    }

    public static void setGroupMeetCount(String groupId, int count) {
        preferences.putInt(groupId + "_group_meet_count", count);
    }

    public static void setLoadCommentTagTime(long time) {
        preferences.putLong("load_comment_tag_time", time);
    }

    public static void setLoadMiscTime(long time) {
        preferences.putLong("load_misc_time", time);
    }

    public static void setLoadMyTimingTime(long time) {
        preferences.putLong("load_my_timing_time", time);
    }

    public static void setLoadVideoRegulateTime(long laodTime) {
        preferences.putLong("load_video_regulate_time", laodTime);
    }

    public static void setNotifycationNoRefresh(boolean noRefresh) {
        preferences.putBoolean("teacher_is_notifycation_no_refresh", noRefresh);
    }

    public static void setTeacherTipFirst(boolean isFirst) {
        preferences.putBoolean("teacher_tip_first", isFirst);
    }

    public static void setTeacherHomeWorkChange(boolean isChange) {
        preferences.putBoolean("teacher_home_work_change", isChange);
    }

    public static void setTrainStatus(int trainStatus) {
        preferences.putInt(trainStatusKey, trainStatus);
    }

    public static void setVersionCode(int code) {
        preferences.putInt("version_code", code);
    }

    public static void saveVideoRegulate(VideoRegulate regulate) {
        // A null regulate serialises to the JSON text "null", which getVideoRegulate parses back
        // to null.
        String json = GsonCreator.getGson().toJson(regulate);
        preferences.putString("video_regulate", json);
    }

    public static void setWorkCardType(boolean isClose) {
        preferences.putBoolean("work_card_type", isClose);
    }

}
