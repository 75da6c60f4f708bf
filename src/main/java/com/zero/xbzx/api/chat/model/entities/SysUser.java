/*
 * Getters only: no setter or constructor sets the fields, so they stay null unless something
 * writes them directly, such as a JSON parser.
 */
package com.zero.xbzx.api.chat.model.entities;

/** A user as the server describes it ("sysUser"). */
public class SysUser {
    private String username;
    private String avatar;
    private String nickname;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
