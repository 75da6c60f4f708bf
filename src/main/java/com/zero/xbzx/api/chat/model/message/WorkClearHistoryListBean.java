/*
 * Holds one history row as parsed values, with a setter for each. userCount and doneCount are
 * separate ints, so any progress figure is derived by the reader: doneCount 5 of userCount 20 is a
 * quarter done. Nothing here keeps doneCount at or below userCount, and Serializable lets a row be
 * passed whole in an Intent extra.
 */
package com.zero.xbzx.api.chat.model.message;

import java.io.Serializable;

/**
 * A clock-in, sign or timing task of a group as a history row: its content, when it was published,
 * how many members it is for (userCount) and how many did it (doneCount).
 */
public class WorkClearHistoryListBean implements Serializable {
    private String id;
    private String content;
    private long createTime;
    private int userCount;
    private int doneCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }
}
