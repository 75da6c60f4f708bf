/*
 * A read-only row of the ranking: who the member is, plus the two counters timingCount and
 * clockCount. Both counters read as 0 when the data omits them.
 */
package com.zero.xbzx.api.activity.mode;

/** A member's line of the 自律 ranking. */
public class StudyGroupUser {
    private String username;
    private String nickname;
    private String avatar;
    private int timingCount;
    private int clockCount;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTimingCount() {
        return timingCount;
    }

    public int getClockCount() {
        return clockCount;
    }
}
