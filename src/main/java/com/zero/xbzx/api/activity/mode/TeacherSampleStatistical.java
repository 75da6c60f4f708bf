/*
 * A read-only ranking entry filled by reflective deserialization. rank, score and average default
 * to 0 when absent, so a missing rank reads as not ranked.
 */
package com.zero.xbzx.api.activity.mode;

/** A teacher in the score ranking: rank (1 is first; 0 not ranked), overall score, average rating. */
public class TeacherSampleStatistical {
    private String userId;
    private String nickname;
    private String avatar;
    private int rank;
    private int score;
    /**
     * Held as a double, so an average such as 4.75 keeps its fraction.
     */
    private double average;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public double getAverage() {
        return average;
    }
}
