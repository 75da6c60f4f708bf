/*
 * Maps a subject test status number to a constant whose name is the label shown to the user.
 */
package com.zero.xbzx.module.usercenter.model;

/** Where a teacher's ability test of a subject stands (TutorSubject.status). */
public enum TestResult {
    未测试(0),
    审核中(1),
    测试中(2),
    测试不通过(3),
    测试通过(4);

    private final int result;

    TestResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    /** The name of a status, or "" for an unknown one. */
    public static String nameOf(int result) {
        // A linear scan over the five constants: nameOf(3) returns "测试不通过", and nameOf(9) matches
        // nothing and falls through to the empty string.
        for (TestResult value : values()) {
            if (value.result == result) {
                return value.name();
            }
        }
        return "";
    }
}
