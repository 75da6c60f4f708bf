/*
 * Read-only holder with no setters or constructor, so each count stays 0 unless code outside this
 * class writes the private fields.
 */
package com.zero.xbzx.api.question;

/** The teacher's answering today: income (fen), answers and stars. */
public class TeacherDataStatistics {
    private int todayIncome;
    private int todayAnswer;
    private int todayStar;

    public int getTodayIncome() {
        return todayIncome;
    }

    public int getTodayAnswer() {
        return todayAnswer;
    }

    public int getTodayStar() {
        return todayStar;
    }
}
