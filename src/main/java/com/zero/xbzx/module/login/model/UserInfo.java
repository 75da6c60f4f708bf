package com.zero.xbzx.module.login.model;

/** The logged-in user as the server describes it ("sysUser"). */
public class UserInfo implements java.io.Serializable {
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
    /** A teacher's signature (at most 15 characters). */
    private String signature;
    /** A student's grade, named from education when missing (not sent by the server). */
    private String grade;
    /** A student account's holder: 1 student, 2 father, 3 mother, 4 other relative. */
    private int identity;
    private String province;
    private String region;
    /** Milliseconds; 0 when not given. */
    private long birthday;
    /** A student's goal. */
    private String target;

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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getIdentity() {
        return identity;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getTarget() {
        return target;
    }
}
