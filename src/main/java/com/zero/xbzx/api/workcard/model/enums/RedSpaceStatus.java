/*
 * Maps each red-packet homework state code to its constant; the codes run 0, 2, 3, 5, 9, 99 and -1
 * rather than in a row, so lookups compare exact strings.
 */
package com.zero.xbzx.api.workcard.model.enums;

/**
 * A red-packet homework's state, by its code, as its detail screen (WorkDetailView) reads them:
 * 3 is being graded. The group homework numbers its states otherwise (RemarksStatus).
 */
public enum RedSpaceStatus {
    待批阅("0"),
    学生未采纳("2"),
    批阅中("3"),
    已提交批阅("5"),
    完成("9"),
    超时完成("99"),
    无效作业("-1");

    private final String status;

    RedSpaceStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /** The state of a code, or null for an unknown one. */
    public static RedSpaceStatus getRemarksStatus(String status) {
        // A null status gives null, since equals is called on each constant's code; a
        // RemarksStatus code such as 7 finds nothing here.
        for (RedSpaceStatus value : values()) {
            if (value.status.equals(status)) {
                return value;
            }
        }
        return null;
    }
}
