/*
 * Read-only pair with no setters, so users stays 0 and groupId null unless the fields are filled
 * from outside this class.
 */
package com.zero.xbzx.api.question.model;

/** A quality-tested question: how many teachers judged it. */
public class ReviewGroup {
    private String groupId;
    private int users;

    public String getGroupId() {
        return groupId;
    }

    public int getUsers() {
        return users;
    }
}
