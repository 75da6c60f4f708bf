/*
 * Three strings, set by the sender and turned into JSON by toJson through the shared Gson from
 * GsonCreator; nothing is checked, so an unset field is null.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

/** Tells the server that the teacher saw a question offered to it ("pushresultevent"). */
public class PushResultMessage {
    private String groupId;
    private String username;
    /**
     * Free text passed through unchanged; this class gives it no fixed values.
     */
    private String method;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
}
