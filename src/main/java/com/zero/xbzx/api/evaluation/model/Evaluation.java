/*
 * Getters only. average is a double, so it can be fractional: two ratings of 4 and 5 give 4.5.
 */
package com.zero.xbzx.api.evaluation.model;

/** Students' ratings of a teacher: the average stars and how many rated. */
public class Evaluation {
    private double average;
    private int times;

    public double getAverage() {
        return average;
    }

    public int getTimes() {
        return times;
    }
}
