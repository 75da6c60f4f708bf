/*
 * Gathers the app's settings behind static calls. The Application hands an AppInitializer to
 * setAppInitializer and then calls init(Application), which marks the class initialized and runs
 * the initializer's start-up work. The no-argument init does the same from App's context, but only
 * if that has not happened yet. Screen classes and every teacher check go through that one static
 * initializer, so they depend on it being set first. Server URLs are read from SharedPreferences
 * on every call, falling back to string resources, and the folder getters create their folders
 * when asked.
 */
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
    /**
     * Name of the private SharedPreferences file that setting() reads. Nothing is cached, so a URL
     * written into it under one of the keys below overrides the resource default from the next
     * call on.
     */
    public static final String SETTINGS = "app_settings";
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_SOCKET_URL = "socket_url";
    public static final String KEY_WEB_BASE_URL = "web_base_url";
    public static final String KEY_STATIC_PAGE_BASE_URL = "static_page_base_url";
    /**
     * Null until setAppInitializer runs. isTeacherApp reads null as false, while the screen-class
     * getters call through it directly, so those need it set.
     */
    private static AppInitializer appInitializer;

    private AppConfig() {
    }

    public static void setAppInitializer(AppInitializer initializer) {
        appInitializer = initializer;
    }

    /**
     * Set by init(Application) before the start-up work runs. Only the no-argument init reads it,
     * so each direct call to init(Application) runs the start-up work again.
     */
    private static boolean initialized;

    /** Makes sure the initializer's start-up work ran for the running application. */
    public static void init() {
        if (!initialized) {
            // Asks for the application context, which in an Android app is the Application object,
            // so the cast to Application holds.
            init((Application) App.getInstance().getContext().getApplicationContext());
        }
    }

    /** Called once by the Application: runs the initializer's start-up work. */
    public static void init(Application application) {
        initialized = true;
        if (appInitializer != null) {
            appInitializer.init(application);
        }
    }

    /**
     * A stored value wins even if it is empty; the resource string is used only when the key was
     * never written. The default string is looked up on every call, whether it is needed or not.
     */
    private static String setting(String key, int defaultRes) {
        Context context = App.getInstance().getContext();
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return settings.getString(key, context.getString(defaultRes));
    }

    /** The REST server's base URL, ending in "/". */
    public static String getBaseUrl() {
        return setting(KEY_BASE_URL, R.string.base_url);
    }

    /** The socket.io server's URL (the real-time events). */
    public static String getSocketUrl() {
        return setting(KEY_SOCKET_URL, R.string.socket_url);
    }

    /** Where the app's own H5 pages (help, complaint, FAQ) are, ending in "/". */
    public static String getWebBaseUrl() {
        return setting(KEY_WEB_BASE_URL, R.string.web_base_url);
    }

    /** Where the static pages (agreements, privacy statement) are, ending in "/". */
    public static String getStaticPageBaseUrl() {
        return setting(KEY_STATIC_PAGE_BASE_URL, R.string.static_page_base_url);
    }

    /** The page a web screen shows when its page key names none. */
    public static String getDefaultPageUrl() {
        return getWebBaseUrl();
    }

    /** The folder for the app's own files (e.g. compressed pictures). */
    public static String getFileDir() {
        // The folder is <filesDir>/files, inside the app's private files area. mkdirs returns
        // false both when it fails and when the folder already exists, and its result is ignored,
        // so the path comes back either way.
        java.io.File dir = new java.io.File(App.getInstance().getContext().getFilesDir(), "files");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder for pictures the app makes or downloads. */
    public static String getImageDir() {
        // One level below getFileDir, so a single call creates both folders:
        // <filesDir>/files/image.
        java.io.File dir = new java.io.File(getFileDir(), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String imageDir() {
        return getImageDir();
    }

    public static String imageDirectory() {
        return getImageDir();
    }

    public static String getImageDirPath() {
        return getImageDir();
    }

    /** The folder for pictures prepared for upload (scaled copies). */
    public static String getImageCacheDir() {
        // Lives under the cache directory, not the files one, so Android may delete these copies
        // when storage runs low and callers must be ready to make them again.
        java.io.File dir = new java.io.File(App.getInstance().getContext().getCacheDir(), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The launcher icon, e.g. the thumbnail of a shared web page. */
    public static int getLauncherRes() {
        return R.mipmap.ic_launcher;
    }

    /** The app a chat event is meant for: 1 the student app, 2 the teacher app. */
    public static int getDeptId() {
        // Goes by isTeacherApp alone: true gives 1, and false (including when no initializer is
        // set) gives 2.
        return isTeacherApp() ? 1 : 2;
    }

    public static boolean isTeacherApp() {
        // With no initializer set this answers false, so every check built on it (withdraw mode,
        // actions, isOnline, login type) takes the non-teacher branch.
        return appInitializer != null && appInitializer.isTeacherApp();
    }

    public static boolean isTeacherMode() {
        return isTeacherApp();
    }

    public static boolean isTeacher() {
        return isTeacherApp();
    }

    /** The student app can hide the grade on the profile; this app shows no grade. */
    public static boolean isGradeHidden() {
        return false;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getLogoResId() {
        return R.mipmap.ic_launcher;
    }

    /** The teacher app's wallet pays nothing out but withdrawals: its pay password is a withdraw password. */
    public static boolean isWithdrawMode() {
        return isTeacherApp();
    }

    public static boolean isParentApp() {
        return false;
    }

    /** Whether the timing share page offers sharing (otherwise it only saves the picture). */
    public static boolean videoStarted;

    /** A group task's leader actions (ending it) belong to the teacher app. */
    public static boolean isActionEnabled() {
        return isTeacherApp();
    }

    /** The logged-in user (null when no one is). */
    public static com.zero.xbzx.module.login.model.UserInfo getUserInfo() {
        return com.zero.xbzx.module.account.LoginSettings.getUserInfo();
    }

    public static boolean isLoggedIn() {
        return com.zero.xbzx.module.account.LoginSettings.isLogin();
    }

    /** The teacher app takes questions ("接单"); the others study. */
    public static boolean isOnline() {
        return isTeacherApp();
    }

    public static Class<? extends Activity> getMainActivityClass() {
        // Dereferences appInitializer without a check, so setAppInitializer must have run first.
        return appInitializer.getMainActivityClass();
    }

    public static Class<? extends Activity> getHomeActivityClass() {
        return getMainActivityClass();
    }

    /** A user's avatar until theirs loads. */
    public static int getDefaultAvatar() {
        return R.mipmap.default_avatar;
    }

    /** The placeholder of a group's or user's picture while it loads. */
    public static int getImageOption() {
        return R.drawable.groups_avatar_default;
    }

    /** The placeholder of a picture (e.g. a homework photo) while it loads. */
    public static int getImagePlaceholder() {
        return R.mipmap.chat_question_placeholder;
    }

    /** How a user's avatar loads: the default avatar until it comes. */
    public static com.bumptech.glide.request.RequestOptions getAvatarOptions() {
        // Builds a fresh options object on each call. The default avatar serves both while the
        // image loads and when the load fails.
        return new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar);
    }

    /** The folder for pictures the teacher marks up (the homework square's corrections). */
    public static String getStorageDir() {
        // Another folder under getFileDir, <filesDir>/files/draw, created on each call if absent.
        java.io.File dir = new java.io.File(getFileDir(), "draw");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Class<? extends Activity> getLoginActivityClass() {
        // Same precondition as getMainActivityClass: the initializer must already be set.
        return appInitializer.getLoginActivityClass();
    }

    public static Class<? extends Activity> getMainClass() {
        return getMainActivityClass();
    }

    public static Class<? extends Activity> getLoginClass() {
        return getLoginActivityClass();
    }

    public static String getWxAppId() {
        return App.getInstance().getContext().getString(R.string.wx_app_id);
    }

    public static String getWXAppId() {
        return getWxAppId();
    }

    public static String getWechatAppId() {
        return getWxAppId();
    }

    public static String getTententId() {
        return App.getInstance().getContext().getString(R.string.qq_app_id);
    }

    /** The kind of app an account logs in from: 1 student, 2 teacher, 3 parent. */
    public static boolean isLoginTypeTwo() {
        // isLoginTypeThree always returns false here, because isParentApp does, so only this check
        // can be true.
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
        // Same value as getVersionName: the version name compiled into BuildConfig.
        return BuildConfig.VERSION_NAME;
    }
}
