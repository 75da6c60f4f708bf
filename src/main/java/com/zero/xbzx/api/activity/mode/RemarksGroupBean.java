/*
 * Model of one red-packet homework, filled from JSON and Serializable, so a whole homework can be
 * put in an Intent or Bundle extra. Only groupId and username have setters; every other field
 * comes from the response, so status and money change only when the object is parsed again.
 */
package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;

/**
 * A student's homework in the red-packet space (the older grading flow): groupId names it and its
 * messages, username is the student's; status: 0 waiting for a teacher to grab its red packet,
 * 3 being graded, 5 grading submitted, 2 not adopted, 9 or 99 adopted, -1 marked invalid.
 */
public class RemarksGroupBean implements Serializable {
    private String groupId;
    private String username;
    private String groupName;
    private String groupAvatar;
    private String subjectvalue;
    private int status;
    /** The red packet, in hundredths of a yuan. */
    private int money;
    private long createTime;
    private long updateTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns raw hundredths of a yuan; divide by 100 for display, e.g. 250 becomes 2.50.
     */
    public int getMoney() {
        return money;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
