/*
 * Pairs a group's studyId with its unread count, settable one field at a time or both at once.
 */
package com.zero.xbzx.api.chat.model.message;

/** How many messages of a group arrived unread (table UN_READ_MESSAGE, one row per group). */
public class UnReadMessage {
    private String studyId;
    private int count;

    public UnReadMessage() {
    }

    /**
     * Builds the row in one step. The empty constructor instead leaves studyId null and count 0,
     * so a group built that way reads as having nothing unread.
     */
    public UnReadMessage(String studyId, int count) {
        this.studyId = studyId;
        this.count = count;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
