/*
 * Read-only response pair: studyGroup is null if the server omits it, and isIsJoin returns the
 * isJoin flag, which is false by default.
 */
package com.zero.xbzx.api.activity.mode;

/** A group found by its invite code, and whether the user is in it. */
public class StudentJoinGroupBean {
    private StudyGroup studyGroup;
    private boolean isJoin;

    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    public boolean isIsJoin() {
        return isJoin;
    }
}
