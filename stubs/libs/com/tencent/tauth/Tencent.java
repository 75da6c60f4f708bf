/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ SDK is not served; no QQ app, no
 * network). A login answers cancelled, unless a test supplied the answer QQ would give with
 * supplyLoginResult (e.g. a JSONObject with "openid" and "access_token"): the next login completes
 * with it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    private static Object nextLoginResult;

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

    public int login(Activity activity, String scope, IUiListener listener) {
        Object result = takeLoginResult();
        if (result != null) {
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
        return 0;
    }
}
