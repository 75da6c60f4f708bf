/*
 * Each grade constant holds its badge text, returned by getScore, so 学习标兵.getScore() gives "A++"
 * while name() gives the title.
 */
package com.zero.xbzx.api.chat.model.enums;

/** A homework remark's grade (its name is the title shown, score the badge). */
public enum RemarkStatus {
    学霸之星("S"),
    学习标兵("A++"),
    学习达人("A+"),
    三好学生("A");

    private final String score;

    RemarkStatus(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }
}
