/*
 * Holds one teacher subject as read-only data, with its status kept as a TestResult number.
 */
package com.zero.xbzx.module.usercenter.model;

/** One of a teacher's subjects: stage ("初中") and subject ("数学"), its label value, test status. */
public class TutorSubject {
    private int id;
    private String value;
    private String education;
    private String subject;
    /** A TestResult value. */
    private int status;
    /** The group of the subject's ability test, once one was taken. */
    private String groupId;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getEducation() {
        return education;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * An unset status is 0, which TestResult.nameOf maps to the first constant, "未测试".
     */
    public int getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }
}
