/*
 * Startup runs in a fixed order: App.init comes first so the context is reachable, then the
 * activity stack is registered for lifecycle callbacks before any activity starts, then
 * AppConfig.init runs.
 */
package com.zero.xbzx;

import android.app.Application;

import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.config.AppConfig;

/** The application base: sets up App, the activity stack and the app's initializer. */
public abstract class MainApp extends Application {
    /** True when the X5 web core loaded (set by AdvanceLoadX5Service). */
    public static boolean landVideo;

    @Override
    public void onCreate() {
        super.onCreate();
        App.init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        AppConfig.init(this);
    }
}
