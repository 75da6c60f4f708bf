/*
 * Plain row holder with a getter and setter for every field. id is a boxed Long and can be null,
 * while type and createTime are primitives that read 0 when never set. studyId names the group and
 * taskId the task card, so one row ties the mark to both.
 */
package com.zero.xbzx.api.chat.model.message;

/**
 * A group activity (a task card) not yet seen (table UN_READ_ACTION_MESSAGE); a group with any row
 * shows the activity mark.
 */
public class UnReadActionMessage {
    private Long id;
    private String studyId;
    private String taskId;
    private int type;
    private long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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
