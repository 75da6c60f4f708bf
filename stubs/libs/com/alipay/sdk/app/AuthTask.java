/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (the Alipay SDK is not served; no
 * Alipay app, no network). An authorisation answers "6001" (the user backed out), unless a test
 * supplied the answer Alipay would give with supplyResult (e.g. resultStatus "9000" and a result
 * "success=true&result_code=200&auth_code=..."): the next authorisation gets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> nextResult;

    public AuthTask(Activity activity) {
    }

    /** The answer the next authorisation gets (once), as a test's own act on the Alipay side. */
    public static synchronized void supplyResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * authInfo and isShowLoading are ignored and nothing is shown; the real authV2 opens Alipay's
     * authorisation and waits for the user.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result;
        synchronized (AuthTask.class) {
            result = nextResult;
            nextResult = null;
        }
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }
}
