/*
 * Process-wide singleton that holds the Application and one Handler on the main looper, and its
 * several getters are aliases that return the same two objects. init must run first, because
 * getInstance and instance return null until then; MainApp.onCreate calls it. currentContext falls
 * back to the application when ActivityStack has no top activity.
 */
package com.zero.xbzx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zero.xbzx.common.activity.ActivityStack;

/** App-wide holder of the application context and the main-thread handler. */
public class App {
    /**
     * Null until init runs; a second init call replaces it.
     */
    private static App instance;
    private final Application application;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The size of the message caches as the settings screen last showed it (e.g. "1.2MB"). */
    public String cacheSize;

    private App(Application application) {
        this.application = application;
    }

    static void init(Application application) {
        instance = new App(application);
    }

    public static App getInstance() {
        return instance;
    }

    public static App instance() {
        return instance;
    }

    public Context getContext() {
        return application;
    }

    public Context context() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return handler;
    }

    public Handler mainHandler() {
        return handler;
    }

    /**
     * Null when no activity is on the stack; use currentContext when any Context will do.
     */
    public Activity getCurrentActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    /** The top activity, or the application context when no activity is open. */
    public Context currentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : application;
    }

    public Context topContext() {
        return currentContext();
    }
}
