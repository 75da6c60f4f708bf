/*
 * Both fields have setters, so a row can be built in code as well as parsed. expireTime is a long
 * that reads 0 until set. TeacherAnswerApi.isVip answers one of these for a username.
 */
package com.zero.xbzx.api.pay.model;

/** A student's VIP membership until expireTime (server clock, ms); table VIP_USER, one row per username. */
public class VipUser {
    private String username;
    private long expireTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
