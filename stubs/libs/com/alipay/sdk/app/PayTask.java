/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the Alipay SDK is not served; no
 * Alipay app, no network). A payment answers "6001" (the user backed out, unpaid), unless a test
 * supplied the answer Alipay would give with supplyResult: the next payment gets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** The answer the next payment gets (once), as a test's own act on the Alipay side. */
    public static synchronized void supplyResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * orderInfo and isShowPayLoading are ignored and nothing is shown; the real payV2 opens
     * Alipay's payment and waits for the user.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result;
        synchronized (PayTask.class) {
            result = nextResult;
            nextResult = null;
        }
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
