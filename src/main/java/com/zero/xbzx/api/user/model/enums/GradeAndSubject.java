/*
 * Maps each six-character tutoring-subject code to its constant, where the code is a GradeValue
 * stage code followed by a Subject code, so 212102 is stage 212 then subject 102.
 */
package com.zero.xbzx.api.user.model.enums;

/** The tutoring subjects a teacher may take: stage code (GradeValue) + subject code (Subject). */
public enum GradeAndSubject {
    小学语文("211101"),
    初中语文("212101"),
    高中语文("213101"),
    小学数学("211102"),
    初中数学("212102"),
    高中数学("213102"),
    小学英语("211103"),
    初中英语("212103"),
    高中英语("213103"),
    初中物理("212104"),
    高中物理("213104"),
    初中化学("212105"),
    高中化学("213105"),
    小学生物("211106"),
    初中生物("212106"),
    高中生物("213106"),
    小学奥数("211110"),
    初中奥数("212110"),
    高中奥数("213110");

    private final String value;

    GradeAndSubject(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The subject of a code, or null for an unknown one. */
    public static GradeAndSubject getSubject(String value) {
        // A linear scan over all the constants; a null value matches none, because equals is
        // called on each constant's code, so the result is null rather than an exception.
        for (GradeAndSubject subject : values()) {
            if (subject.value.equals(value)) {
                return subject;
            }
        }
        return null;
    }
}
