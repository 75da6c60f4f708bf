/*
 * A read-only suggestion entry filled by reflective deserialization. username identifies whom to
 * invite, and education is kept as the raw string the data sent.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

/** A student the group chat suggests inviting. */
public class InviteUser implements Serializable {
    private String username;
    private String nickname;
    private String avatar;
    private String education;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEducation() {
        return education;
    }
}
