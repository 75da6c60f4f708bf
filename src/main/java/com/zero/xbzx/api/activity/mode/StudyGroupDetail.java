/*
 * A read-only view of the owner's record. There are no setters, so values come only from
 * reflective deserialization, and absent numbers read as 0.
 */
package com.zero.xbzx.api.activity.mode;

/**
 * The group owner's teaching record shown on a group's page. labels and subjects are
 * comma-separated; each subject is a 3-character stage code and a subject code.
 */
public class StudyGroupDetail {
    private String nickname;
    private String avatar;
    private String labels;
    private String subjects;
    private double average;
    private int answer;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLabels() {
        return labels;
    }

    /**
     * The string is returned unsplit. Under the format above, an entry such as XYZ07 reads as
     * stage XYZ and subject 07.
     */
    public String getSubjects() {
        return subjects;
    }

    public double getAverage() {
        return average;
    }

    public int getAnswer() {
        return answer;
    }
}
