package com.zero.xbzx.api.chat.model.entities;

/** A member's clock-in as a list row: who, when, and its likes (favour: how many; isFavour: whether the viewer likes it). */
public class ClockGroup {
    private String id;
    private String nickname;
    private String avatar;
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

    public void setFavour(boolean isFavour) {
        this.isFavour = isFavour;
    }
}
