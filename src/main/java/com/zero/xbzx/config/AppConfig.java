package com.zero.xbzx.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zero.hyzx.teacher.BuildConfig;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.App;
import com.zero.xbzx.e.AppInitializer;

/**
 * The app's configuration. What differs between the apps of this code base (which screens are the
 * main and the login screen, the platform ids) comes from the initializer that the Application
 * class sets. The server addresses are settings: the "app_settings" store, else the values in
 * res/values/config.xml.
 */
public final class AppConfig {
    public static final String SETTINGS = "app_settings";
    public static final String KEY_BASE_URL = "base_url";
    private static AppInitializer appInitializer;

    private AppConfig() {
    }

    public static void setAppInitializer(AppInitializer initializer) {
        appInitializer = initializer;
    }

    /** Called once by the Application: runs the initializer's start-up work. */
    public static void init(Application application) {
        if (appInitializer != null) {
            appInitializer.init(application);
        }
    }

    private static String setting(String key, int defaultRes) {
        Context context = App.getInstance().getContext();
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return settings.getString(key, context.getString(defaultRes));
    }

    /** The REST server's base URL, ending in "/". */
    public static String getBaseUrl() {
        return setting(KEY_BASE_URL, R.string.base_url);
    }

    public static boolean isTeacherApp() {
        return appInitializer != null && appInitializer.isTeacherApp();
    }

    public static boolean isParentApp() {
        return false;
    }

    /** The teacher app takes questions ("接单"); the others study. */
    public static boolean isOnline() {
        return isTeacherApp();
    }

    public static Class<? extends Activity> getMainActivityClass() {
        return appInitializer.getMainActivityClass();
    }

    public static Class<? extends Activity> getLoginActivityClass() {
        return appInitializer.getLoginActivityClass();
    }

    public static String getWxAppId() {
        return App.getInstance().getContext().getString(R.string.wx_app_id);
    }

    public static String getTententId() {
        return App.getInstance().getContext().getString(R.string.qq_app_id);
    }

    /** The kind of app an account logs in from: 1 student, 2 teacher, 3 parent. */
    public static boolean isLoginTypeTwo() {
        return isTeacherApp();
    }

    public static boolean isLoginTypeThree() {
        return isParentApp();
    }

    /** The store the app was installed from, reported with a login and a push registration. */
    public static String getAppChannel() {
        return App.getInstance().getContext().getString(R.string.app_channel);
    }

    public static String getRegisterExtra() {
        return getAppChannel();
    }

    /** Reported with a push registration: the app's version. */
    public static String getPushExtra() {
        return BuildConfig.VERSION_NAME;
    }
}
