/*
 * Wraps the map that the Alipay SDK's payV2 returns and copies its three keys into fields when
 * parse is called; until then every getter returns null.
 */
package com.zero.xbzx.module.payment.data;

import java.util.Map;

/** What Alipay's payV2 answers: resultStatus ("9000" paid), result and memo. */
public class AliPayResult {
    private final Map<String, String> raw;
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> raw) {
        this.raw = raw;
    }

    /** Reads the three values out of the answer. */
    public void parse() {
        // A null map leaves all three fields null instead of throwing.
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public String resultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // A value that was never parsed prints as null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
