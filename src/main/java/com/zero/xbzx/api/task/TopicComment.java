/*
 * Adds a topic id and a reply flag to the fields inherited from BaseComment, both plain settable
 * fields. reply defaults to false, which marks a top-level comment.
 */
package com.zero.xbzx.api.task;

import com.zero.xbzx.api.chat.model.BaseComment;

/** A comment on a discussion topic; reply tells an answer to another comment from a top-level one. */
public class TopicComment extends BaseComment {
    private String topicId;
    private boolean reply;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }
}
