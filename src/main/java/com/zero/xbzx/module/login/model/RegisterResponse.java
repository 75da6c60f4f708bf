package com.zero.xbzx.module.login.model;

/** A verified phone's account and the ticket it logs in with. */
public class RegisterResponse {
    private UserInfo userInfo;
    private String ticket;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getTicket() {
        return ticket;
    }
}
