/*
 * Adds to BaseComment the record a comment sits on and, for a reply, the comment and member it
 * answers. The id, author, content and time come from BaseComment, and every field is settable.
 */
package com.zero.xbzx.api.chat.model;

/** A comment on a group task's record (a clock-in, a homework): who wrote it, on which record (recordId, of task type
 * type), and whom it answers (reply*). */
public class GroupComment extends BaseComment {
    private String recordId;
    /**
     * The kind of task the record belongs to, as an int; 0 when unset.
     */
    private int type;
    /**
     * The four reply* fields are null until set. They describe the answered comment and its
     * writer, not this comment.
     */
    private String replyId;
    private String replyUsername;
    private String replyNickname;
    private String replyAvatar;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyUsername() {
        return replyUsername;
    }

    public void setReplyUsername(String replyUsername) {
        this.replyUsername = replyUsername;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }
}
