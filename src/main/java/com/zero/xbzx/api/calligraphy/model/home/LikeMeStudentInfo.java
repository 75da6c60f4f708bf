/*
 * A read-only entry in the list of students who favour the teacher. There are no setters, so
 * values come only from reflective deserialization.
 */
package com.zero.xbzx.api.calligraphy.model.home;

/**
 * A student who likes ("favours") the teacher: name, avatar, grade (education, a Grade value), how
 * often the student asked the teacher for help, and when the favour was given (ms).
 */
public class LikeMeStudentInfo {
    private String userId;
    private String nickname;
    private String avatar;
    private String education;
    /**
     * meetCount and favorTime are boxed and stay null when the data leaves them out, so unboxing
     * them needs a null check first.
     */
    private Integer meetCount;
    private Long favorTime;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEducation() {
        return education;
    }

    public Integer getMeetCount() {
        return meetCount;
    }

    public Long getFavorTime() {
        return favorTime;
    }
}
