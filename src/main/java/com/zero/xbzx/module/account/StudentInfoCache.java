/*
 * Caches student-side values in two stores. Flags live in a SharedPrefs named StudentInfoProvider.
 * The grade label tree lives as JSON under grade_data in a plain Android SharedPreferences file
 * named USER_LIST. clear() empties only the first store, so grade data survives it, while
 * saveGradeData empties the second store before every write.
 */
package com.zero.xbzx.module.account;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.App;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.List;

/**
 * <p>描述：学生信息获取的缓存处理</p>
 */
public class StudentInfoCache {
    private static String informKey = "xb_inform";
    private static String openHintKey = "is_show_open_hint";
    private static final SharedPrefs preferences;

    static {
        preferences = SharedPrefs.getInstance("StudentInfoProvider");
    }

    public static void clear() {
        if (preferences != null) {
            preferences.clear();
        }
    }

    public static List<UserLabelTreeNode> getGradeData() {
        // Mode 0 is MODE_PRIVATE. When nothing is saved, the empty string makes Gson return null,
        // so callers get null rather than an empty list.
        SharedPreferences preferences = App.getInstance().getContext().getSharedPreferences("USER_LIST", 0);
        String jsonString = preferences.getString("grade_data", "");
        return GsonCreator.getGson().fromJson(jsonString, new TypeToken<List<UserLabelTreeNode>>() {
        }.getType());
    }

    // 是否已加载全部研学群
    public static boolean isLoadAllStudyGroup() {
        return preferences.getBoolean("is_load_all_study_group", false);
    }

    public static boolean isShowOpenHint() {
        return preferences.getBoolean(openHintKey, false);
    }

    public static void saveGradeData(List<UserLabelTreeNode> labelTreeNodes) {
        SharedPreferences preferences = App.getInstance().getContext().getSharedPreferences("USER_LIST", 0);
        // Clearing the editor removes every key in USER_LIST before grade_data is written, so this
        // file holds only the latest grade tree.
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(labelTreeNodes);
        if (editor != null) {
            editor.clear();
        }
        editor.putString("grade_data", json);
        // commit writes to disk synchronously before returning, unlike apply.
        editor.commit();
    }

    public static void setShowOpenHint(boolean z) {
        preferences.putBoolean(openHintKey, z);
    }

    // 消息通知是否开启
    public static void setInformEnabled(boolean z) {
        preferences.putBoolean(informKey, z);
    }

}
