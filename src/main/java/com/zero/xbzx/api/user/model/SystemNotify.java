/*
 * Mutable notice record with a getter and setter per field and nothing derived. id is a boxed
 * Long, so it can be null, while the primitive type and createTime read 0 when unset.
 */
package com.zero.xbzx.api.user.model;

/**
 * A system notice (table SYSTEM_NOTIFY). bizId names what it is about (a study group); type 4 is a
 * notice with nothing to open.
 */
public class SystemNotify {
    private Long id;
    private String title;
    private String message;
    private String bizId;
    /**
     * Only the value 4 has a meaning given here; a missing value reads as 0.
     */
    private int type;
    private long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
