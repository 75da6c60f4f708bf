package com.zero.xbzx.module.login.model;

/** The logged-in user as the server describes it ("sysUser"). */
public class UserInfo {
    private String username;
    private String nickname;
    private String phone;
    /** Empty while the account has no password yet. */
    private String password;
    private String avatar;
    private int gender;
    /** The user's education code; "221" marks an account that is not a real teacher. */
    private String education;
    /** 1 or more while the user has profile details left to fill in. */
    private int newFlag;
    private String createTime;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getEducation() {
        return education;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public String getCreateTime() {
        return createTime;
    }
}
