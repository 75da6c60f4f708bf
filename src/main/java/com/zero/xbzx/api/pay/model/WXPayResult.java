/*
 * Getters only, with all six values kept as strings, timeStamp included, so they can be copied
 * unchanged into the string fields of a pay request. PayApi.wxCourseResult answers with one.
 */
package com.zero.xbzx.api.pay.model;

/** A WeChat app-pay order as the pay server signs it for the WeChat client. */
public class WXPayResult {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
