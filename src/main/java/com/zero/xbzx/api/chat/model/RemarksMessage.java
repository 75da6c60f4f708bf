/*
 * One entry under a homework, as listed in RemarksDetail. groupId, message, nickname and avatar
 * can be set in code. The pictures, reason, description and the two times are read-only and come
 * only from parsed data.
 */
package com.zero.xbzx.api.chat.model;

import java.util.List;

/** One entry under a homework: a grading, a reply, or a student's question (reason). */
public class RemarksMessage {
    private String groupId;
    private String message;
    private String nickname;
    private String avatar;
    private List<String> imageUrls;
    /**
     * Holds the student's question when the entry is one. The other kinds of entry leave it null.
     */
    private String reason;
    private String description;
    private long createTime;
    /**
     * The time of the last change, kept next to createTime. Both are longs and read as 0 when
     * absent.
     */
    private long updateTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getReason() {
        return reason;
    }

    public String getDescription() {
        return description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
