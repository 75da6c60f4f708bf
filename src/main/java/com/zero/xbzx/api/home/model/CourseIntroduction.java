/*
 * Four strings with getters only, each null until filled by parsing, so a caller showing them must
 * allow for a missing part.
 */
package com.zero.xbzx.api.home.model;

/** The "details" tab of a course: its teacher, what it is, what one gains, what it covers. */
public class CourseIntroduction {
    private String teacher;
    private String introduction;
    private String gain;
    private String content;

    public String getTeacher() {
        return teacher;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getGain() {
        return gain;
    }

    public String getContent() {
        return content;
    }
}
