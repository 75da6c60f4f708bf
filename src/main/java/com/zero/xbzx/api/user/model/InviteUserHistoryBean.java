/*
 * Serializable, so an invitation can travel in an Intent or Bundle. It declares no
 * serialVersionUID, so the JVM computes one from the class shape, and changing the fields breaks
 * reading copies serialized before.
 */
package com.zero.xbzx.api.user.model;

import java.io.Serializable;

/**
 * One invitation: the inviter (username) and the one invited (invitedUsername), when the invited
 * one registered (createTime, as the server writes it) and the question chances it brought (limit).
 */
public class InviteUserHistoryBean implements Serializable {
    private String username;
    private String invitedUsername;
    /**
     * Kept as a String exactly as received; any parsing or reformatting falls to the reader.
     */
    private String createTime;
    /**
     * An int, so 0 when no value is given.
     */
    private int limit;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInvitedUsername() {
        return invitedUsername;
    }

    public void setInvitedUsername(String invitedUsername) {
        this.invitedUsername = invitedUsername;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
