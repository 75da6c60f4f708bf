/*
 * Describes one published topic. Every field is settable, and the class is Serializable, so a
 * topic can be passed on through Java serialization.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

/** A discussion topic the teacher published to a group: its words, when, and how many viewed it. */
public class TopicHistoryListBean implements Serializable {
    private String id;
    private String content;
    /**
     * How many people viewed the topic; an int that reads as 0 when unset.
     */
    private int viewsCount;
    /**
     * The publishing time as a long; 0 when unset.
     */
    private long createTime;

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

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
