/*
 * Maps grade constants to six-digit string codes and back. getValue gives a constant's code,
 * getGrade scans all constants for a code, and getGradeName wraps that lookup to give the
 * constant's name.
 */
package com.zero.xbzx.api.user.model.enums;

/** School grades; a grade's code starts with its stage's code (GradeValue). */
public enum Grade {
    一年级("211001"),
    二年级("211002"),
    三年级("211003"),
    四年级("211004"),
    五年级("211005"),
    六年级("211006"),
    初一("212001"),
    初二("212002"),
    初三("212003"),
    高一("213001"),
    高二("213002"),
    高三("213003");

    private final String value;

    Grade(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Same as name(), the constant's identifier as declared.
     */
    public String getName() {
        return name();
    }

    /** The grade of a code, or null for an unknown one. */
    public static Grade getGrade(String value) {
        // Linear scan in declaration order, comparing with equals on the stored code. For example,
        // "212002" stops at the eighth constant, while a null or unmatched code falls through to
        // return null.
        for (Grade grade : values()) {
            if (grade.value.equals(value)) {
                return grade;
            }
        }
        return null;
    }

    /** The grade's name for a code, or "" for an unknown one. */
    public static String getGradeName(String value) {
        Grade grade = getGrade(value);
        return grade == null ? "" : grade.name();
    }
}
