/*
 * Moves work between threads. execute and its aliases hand work to one shared cached thread pool,
 * and runOnMainThread and its aliases run it on the main thread. handleError turns a throwable
 * into the message and code an ErrorCallback takes. The network checks read the active network
 * from ConnectivityManager.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zero.xbzx.App;
import com.zero.xbzx.common.mvp.databind.ErrorCallback;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

/** Runs work on the main thread, and turns a failed call's throwable into message and code. */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Runs at once on the main thread, else posts it there. */
    private static final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newCachedThreadPool();

    /** Runs the work on a background thread. */
    public static void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether this is the main thread. There the work runs at once,
        // before the caller continues; from any other thread it is posted to the App's Handler and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            App.getInstance().getHandler().post(runnable);
        }
    }

    /** Runs on the main thread (at once when already on it). */
    public static void run(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /** Hands the throwable's message and code (as ResultUtils reads them) to the callback. */
    public static void handleError(Throwable throwable, ErrorCallback callback) {
        // The callback runs on the calling thread, with both values read from the same throwable.
        callback.onError(ResultUtils.messageOf(throwable), ResultUtils.codeOf(throwable));
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        // With no default network, getActiveNetworkInfo returns null, and the answer is false.
        return info != null && info.isConnected();
    }

    /** Whether the device is connected over Wi-Fi. */
    public static boolean isWifiConnected() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        // A connection of another type, such as mobile data, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) App.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
