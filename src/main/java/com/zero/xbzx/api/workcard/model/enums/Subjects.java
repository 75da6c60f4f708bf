/*
 * Maps homework-card subject codes to constants, falling back to 其他 so a lookup never gives null.
 */
package com.zero.xbzx.api.workcard.model.enums;

/** The subjects of homework cards, by the same codes as Subject. */
public enum Subjects {
    语文("101"),
    数学("102"),
    英语("103"),
    物理("104"),
    化学("105"),
    生物("106"),
    政治("107"),
    历史("108"),
    地理("109"),
    奥数("110"),
    其他("");

    private final String value;

    Subjects(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The subject of a code; an unknown code is 其他. */
    public static Subjects getSubject(String value) {
        for (Subjects subject : values()) {
            if (subject.value.equals(value)) {
                return subject;
            }
        }
        // Reached for null or any code no constant matches, so getSubject never returns null.
        return 其他;
    }
}
