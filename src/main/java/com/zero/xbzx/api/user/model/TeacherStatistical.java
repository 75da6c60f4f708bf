/*
 * Read-only totals with no setters, so both stay 0 unless filled from outside. totalAnswer is a
 * long while totalIncome is an int.
 */
package com.zero.xbzx.api.user.model;

/** A teacher's achievements: questions answered and income in fen. */
public class TeacherStatistical {
    private long totalAnswer;
    private int totalIncome;

    public long getTotalAnswer() {
        return totalAnswer;
    }

    public int getTotalIncome() {
        return totalIncome;
    }
}
