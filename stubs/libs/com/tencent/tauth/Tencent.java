/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ SDK is not served; no QQ app, no
 * network). A login answers cancelled, unless a test supplied the answer QQ would give with
 * supplyLoginResult (e.g. a JSONObject with "openid" and "access_token"): the next login completes
 * with it. A share likewise answers cancelled unless a test supplied QQ's answer with
 * supplyShareResult.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static Object nextLoginResult;
    private static Object nextShareResult;

    /**
     * Ignores appId and context, which the real SDK uses to identify the app; each call gives a
     * new instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The answer the next login gets (once), as a test's own act on the QQ side. */
    public static synchronized void supplyLoginResult(Object result) {
        nextLoginResult = result;
    }

    private static synchronized Object takeLoginResult() {
        Object result = nextLoginResult;
        nextLoginResult = null;
        return result;
    }

    /**
     * Answers the listener at once and returns 0; the real SDK opens QQ and answers only after QQ
     * comes back.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Object result = takeLoginResult();
        if (result != null) {
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
        return 0;
    }

    /** The answer the next share gets (once), as a test's own act on the QQ side. */
    public static synchronized void supplyShareResult(Object result) {
        nextShareResult = result;
    }

    private static synchronized Object takeShareResult() {
        Object result = nextShareResult;
        nextShareResult = null;
        return result;
    }

    /** Shares to QQ (or, with the QZone flag in params, to QZone). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Object result = takeShareResult();
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
    }

    /** QQ's answer by activity result; none comes here, the listener has had it already. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
