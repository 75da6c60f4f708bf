/*
 * Carries one user in a video-call room, as the room events send it. Every field is settable, and
 * the class is Serializable. msgType picks what a broadcast means, and duration holds whole
 * seconds as an int, so 90 is a minute and a half.
 */
package com.zero.xbzx.api.chat.model;

/**
 * A user in a video-call room (the room id is the session's groupId), as the room events carry
 * it: msgType tells a broadcast's kind, duration the call's seconds so far, mirror the camera's.
 */
public class RoomUser implements java.io.Serializable {
    private String roomId;
    private String userId;
    private String nickname;
    private String avatar;
    private int msgType;
    private int duration;
    private boolean mirror;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * isMirror and getMirror return the same field, so code that looks for either boolean getter
     * name finds it.
     */
    public boolean isMirror() {
        return mirror;
    }

    public boolean getMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
