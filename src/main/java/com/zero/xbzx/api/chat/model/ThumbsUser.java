/*
 * A mutable carrier for one like in a timing room. bizId names the room, and the other three
 * fields describe the member who liked.
 */
package com.zero.xbzx.api.chat.model;

/**
 * Who liked someone in a timing room ("thumbsUpEvent"): the room (bizId) and the liker.
 */
public class ThumbsUser {
    /**
     * The room's id, under the name bizId that the event uses.
     */
    private String bizId;
    private String username;
    private String nickname;
    private String avatar;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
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
}
