package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/** A member's reply to a discussion topic: who, what, and its likes (favour: how many; isFavour: whether the viewer likes it). */
public class TopicGroup implements Serializable {
    private String id;
    private String nickname;
    private String avatar;
    private String content;
    private long createTime;
    private int favour;
    private boolean isFavour;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public void setFavour(boolean favour) {
        isFavour = favour;
    }
}
