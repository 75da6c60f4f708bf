/*
 * Maps the homework state codes 1 to 10, in order, to constants; the same code stands for another
 * state in RedSpaceStatus, so read each code with its own homework kind's enum.
 */
package com.zero.xbzx.api.workcard.model.enums;

/** A homework's state, by its code. Below 3: not graded yet. */
public enum RemarksStatus {
    待批阅("1"),
    批阅中("2"),
    已提交批阅("3"),
    申请退款("4"),
    作业疑问("5"),
    提交修正("6"),
    完成("7"),
    超时完成("8"),
    已退款("9"),
    驳回退款("10");

    private final String status;

    RemarksStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /** The state of a code, or null for an unknown one. */
    public static RemarksStatus getRemarksStatus(String status) {
        // An exact string match: null, 07 or a padded 7 all give null.
        for (RemarksStatus value : values()) {
            if (value.status.equals(status)) {
                return value;
            }
        }
        return null;
    }
}
