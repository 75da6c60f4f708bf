/*
 * Parses the map returned by an Alipay authorisation into three strings; any absent part leaves
 * its field null.
 */
package com.zero.xbzx.module.wallet.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's answer to an authorisation (AuthTask.authV2): resultStatus ("9000" done), and in
 * "result" the fields "result_code" ("200" granted) and "auth_code" joined by '&'.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /** removeBrackets: the field values may come in braces ("auth_code={xyz}"); they are dropped. */
    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // For "result_code=200&auth_code={abc}" with removeBrackets true, this yields resultCode
        // "200" and authCode "abc". Fields without '=' and other keys are skipped, and a repeated
        // key keeps its last value.
        for (String field : result.split("&")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // Splits at the first '=', so a value may itself contain '='.
            String value = field.substring(eq + 1);
            // Braces are stripped only when both the opening and the closing one are present.
            if (removeBrackets && value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = field.substring(0, eq);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
