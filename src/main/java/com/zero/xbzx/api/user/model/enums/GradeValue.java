/*
 * Maps the three school-stage codes to their constants and gives a stage's name from its code.
 */
package com.zero.xbzx.api.user.model.enums;

/** School stages by their 3-character code, the first part of a grade's and a subject's code. */
public enum GradeValue {
    小学("211"),
    初中("212"),
    高中("213");

    private final String value;

    GradeValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The stage's name for a code, or "" for an unknown one. */
    public static String getGradeName(String value) {
        // Whole strings are compared, so pass only the first three characters of a longer code; a
        // six-character code or null gives the empty string.
        for (GradeValue grade : values()) {
            if (grade.value.equals(value)) {
                return grade.name();
            }
        }
        return "";
    }
}
