/*
 * Holds one group-chat message as a Serializable bean made only of strings, primitives and an
 * enum. Identity rests on id alone: equals compares ids with TextUtils.equals and hashCode hashes
 * the id, so a stored copy and a freshly received copy with the same id count as one. Unlike
 * AoMessage, it has no JSON helper, and its flags have only is-style getters.
 */
package com.zero.xbzx.api.chat.model.message;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One message of a study group's chat (table STUDY_GROUP_CHAT_MESSAGE, keyed by id). seqId is
 * the server's running number in the group; sendState 0 sent, 1 sending, 2 failed.
 */
public class StudyGroupChatMessage implements Serializable {
    private String id;
    /**
     * An int, unlike AoMessage's long seqId, so it holds values only up to 2,147,483,647.
     */
    private int seqId;
    private String studyId;
    /**
     * Null until set, and a switch on a null enum throws NullPointerException, so check it first.
     */
    private ImContentType type;
    /** The text, or the picture's or recording's address. */
    private String message;
    private long createTime;
    private String username;
    private String nickname;
    private String avatar;
    private String taskId;
    /** The username the message is addressed to (a welcome), if any. */
    private String at;
    /** A recording's length in seconds. */
    private float duration;
    private int sendState;
    /**
     * myChat, againSend and newMessage are plain flags with no link to sendState; setting one
     * changes none of the others.
     */
    private boolean myChat;
    private boolean againSend;
    private boolean newMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public ImContentType getType() {
        return type;
    }

    public void setType(ImContentType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public boolean isMyChat() {
        return myChat;
    }

    public void setMyChat(boolean myChat) {
        this.myChat = myChat;
    }

    public boolean isAgainSend() {
        return againSend;
    }

    public void setAgainSend(boolean againSend) {
        this.againSend = againSend;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    /** The same message (by id), whichever copy of it. */
    @Override
    public boolean equals(Object o) {
        // The same object is equal at once. Otherwise the other must be a StudyGroupChatMessage
        // (subclasses pass instanceof) and this id must be non-null. So two messages with null ids
        // match only when they are the same object, while two with id "a" match whatever their
        // sendState.
        return this == o || (o instanceof StudyGroupChatMessage && id != null
                && TextUtils.equals(id, ((StudyGroupChatMessage) o).id));
    }

    @Override
    public int hashCode() {
        // Hash of the id, or 0 when it is null, so equal messages share a hash and land in the
        // same HashSet or HashMap bucket.
        return id == null ? 0 : id.hashCode();
    }
}
