/*
 * Pairs a StudyGroup with its owner's StudyGroupDetail and the join flag, all read-only. The
 * flag's getter is getIsJoin because the field itself is named isJoin.
 */
package com.zero.xbzx.api.activity.mode;

/** A group with its owner's record, and whether the user is in it. */
public class StudyGroupMore {
    private StudyGroup studyGroup;
    private StudyGroupDetail masterInfo;
    private boolean isJoin;

    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    public StudyGroupDetail getMasterInfo() {
        return masterInfo;
    }

    public boolean getIsJoin() {
        return isJoin;
    }
}
