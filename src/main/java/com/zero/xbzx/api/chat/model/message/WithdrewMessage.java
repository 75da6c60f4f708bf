/*
 * Carries one withdrawal notice as plain fields. seqId is a long kept alongside messageId that
 * places the message in its session's sequence. toJson turns the whole object into a JSON string
 * in one call.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

/**
 * A withdrawal of one chat message: the message and its session, who is told (toUser, in app
 * deptId: 1 the student app, 2 the teacher app) and the nickname shown in the notice.
 */
public class WithdrewMessage {
    private String nickname;
    private String groupId;
    private String messageId;
    private String toUser;
    private long seqId;
    private int deptId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    /**
     * Serialises every field of this object, nickname through deptId, with the Gson instance that
     * GsonCreator.getGson returns. A null string field is written or dropped according to how that
     * instance is configured.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
}
