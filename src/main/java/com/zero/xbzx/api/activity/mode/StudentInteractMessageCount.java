/*
 * Mutable row model for unread counts. id is a boxed Long, so it can be null before the row has a
 * key, while the three counters are ints that start at 0. The setters store any value, negative
 * included.
 */
package com.zero.xbzx.api.activity.mode;

/**
 * Unread interaction counts of one kind (table STUDENT_INTERACT_MESSAGE_COUNT, one row per
 * subType: 1 likes, 2 comments, 9 homework).
 */
public class StudentInteractMessageCount {
    private Long id;
    /**
     * Picks which kind of row this is; a subType outside the listed codes is stored as given.
     */
    private int subType;
    private int likeCount;
    private int commentCount;
    private int workCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }
}
