/*
 * Adds one text field to the inherited record, stored and returned unchecked; a reply with no text
 * keeps content null.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.api.chat.model.UploadGroupJob;

/** A member's reply to a discussion topic: a record on the topic task (UploadGroupJob) with what was written (content). */
public class TopicGroup extends UploadGroupJob {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
