/*
 * Holds one refund record as a getter and setter pair per field, with nothing derived or checked.
 * The answer's question and other group details are reached through the aoGroup reference, not
 * stored here.
 */
package com.zero.xbzx.api.refunk;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

/**
 * A student's refund on one of the teacher's answers (table AO_STUDENT_APPEAL): the answer's
 * group, the reason, what was done (action) and when. isNewMessage marks a notice not yet read.
 */
public class AoStudentAppeal {
    private String id;
    private String reason;
    private String action;
    /**
     * A plain long, so it reads 0 when no time was set; its unit comes from whoever sets it.
     */
    private long updateTime;
    private boolean isNewMessage;
    private AoGroup aoGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The getter is named getIsNewMessage rather than isNewMessage, so bean-style tools see this
     * property as isNewMessage.
     */
    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public AoGroup getAoGroup() {
        return aoGroup;
    }

    public void setAoGroup(AoGroup aoGroup) {
        this.aoGroup = aoGroup;
    }
}
