/*
 * Plain holder for one cached avatar record. Each field has a getter and setter, and nothing is
 * checked or derived, so keeping the values current falls to whoever writes them.
 */
package com.zero.xbzx.api.user.model;

/** A user's avatar and nickname as last fetched (table AVATAR_INFO; one row per user and type). */
public class AvatarInfo {
    /**
     * A boxed Long, so it can be null, unlike userType, which reads 0 when unset.
     */
    private Long id;
    private String userId;
    private int userType;
    private String userAvatar;
    private String nickname;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
