/*
 * Carries one clock-in task as a plain bean: every setter stores its argument unchecked and every
 * getter returns the stored value, the maps included, without copying. Unlike the message classes,
 * it does not implement Serializable.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.util.Map;

/** A group's clock-in task: what to do (content) for how many days (target) from its creation, whether it has ended, and per
 * day (yyyyMMdd) how many members clocked in (result) and the viewer's own record's id (myResult). */
public class ClockTask {
    private String id;
    private String studyId;
    private String content;
    private int target;
    private long createTime;
    /**
     * end (a long) and isEnd (a boolean) are separate fields whose setters share the name setEnd,
     * so the argument type picks the field: setEnd(1) widens the int to long and writes end, and
     * only setEnd(true) or setEnd(false) changes isEnd.
     */
    private long end;
    private boolean isEnd;
    private int userCount;
    private Map<String, Integer> result;
    private Map<String, String> myResult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Returns the held map itself, or null until setResult is called; a day missing from the map
     * gives null from get, not 0, so unboxing that into an int throws NullPointerException.
     */
    public Map<String, Integer> getResult() {
        return result;
    }

    public void setResult(Map<String, Integer> result) {
        this.result = result;
    }

    public Map<String, String> getMyResult() {
        return myResult;
    }

    public void setMyResult(Map<String, String> myResult) {
        this.myResult = myResult;
    }
}
