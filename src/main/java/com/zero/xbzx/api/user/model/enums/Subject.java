/*
 * Maps the ten subject codes to their constants and gives a subject's name from its code.
 */
package com.zero.xbzx.api.user.model.enums;

/** Subjects by their 3-character code (the part of a service subject after the stage code). */
public enum Subject {
    语文("101"),
    数学("102"),
    英语("103"),
    物理("104"),
    化学("105"),
    生物("106"),
    政治("107"),
    历史("108"),
    地理("109"),
    奥数("110");

    private final String value;

    Subject(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The subject's name for a code, or "" for an unknown one. */
    public static String getSubjectName(String value) {
        // Expects the last three characters of a six-character code: for 212105 pass 105, which
        // gives 化学; null or an unknown code gives the empty string.
        for (Subject subject : values()) {
            if (subject.value.equals(value)) {
                return subject.name();
            }
        }
        return "";
    }
}
