/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk (X5/TBS downloads its engine from Tencent:
 * an outside service). No X5 core is ever loaded, so web views run on the system WebView, as X5
 * itself does when its core is missing.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** true when the X5 core loaded; false: the system core is used. */
        void onViewInitFinished(boolean x5Loaded);
    }

    public static synchronized void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run at once on the caller's thread; X5 calls them after its asynchronous
        // init.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
