/*
 * Mutable holder for one ability-test result as a push carries it, with a getter and setter per
 * field. subject, status and result hold what SubjectAbility keeps as subject, status and
 * description. groupId, which SubjectAbility lacks, names the test's group.
 */
package com.zero.xbzx.api.user.model;

/**
 * A subject ability test's result as the push (type "8") carries it: the test's group, the subject,
 * the result code (TestResult) and the reviewer's words.
 */
public class TestMessage {
    private String groupId;
    private String subject;
    private int status;
    private String result;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
