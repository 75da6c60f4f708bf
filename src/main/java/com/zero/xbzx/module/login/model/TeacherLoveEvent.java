package com.zero.xbzx.module.login.model;

/**
 * The charity ("warm heart") campaign: how many were helped, how many teachers joined, how many
 * answers were given for free, and whether this teacher takes part (activity 1).
 */
public class TeacherLoveEvent {
    private int helps;
    private int joins;
    private int issues;
    private int activity;

    public int getHelps() {
        return helps;
    }

    public int getJoins() {
        return joins;
    }

    public int getIssues() {
        return issues;
    }

    public int getActivity() {
        return activity;
    }
}
