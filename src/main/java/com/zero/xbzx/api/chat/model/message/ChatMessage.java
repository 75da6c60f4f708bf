/*
 * Built with setters and sent as JSON by toJson, which uses the shared Gson from GsonCreator. The
 * AoMessage content is nested as an object, with its isNewMessage key and numeric type. Does not
 * implement Serializable.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

/**
 * What a "chatevent" carries: the message (content), the user it goes to and that user's app
 * (deptId: 1 the student app, 2 the teacher app); message is an optional text.
 */
public class ChatMessage {
    private String toUser;
    /**
     * Left unset, deptId is 0 and is still written out, naming neither app.
     */
    private int deptId;
    private AoMessage content;
    private String message;

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public AoMessage getContent() {
        return content;
    }

    public void setContent(AoMessage content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
}
