/*
 * Request body with a getter and setter per field. Nothing is validated, so an empty title or
 * content goes out as given. groupId stays null when it is never set.
 */
package com.zero.xbzx.api.user.model;

/** Feedback sent from the help page: title, text, how to reach the user, and the group it is about. */
public class Helps {
    private String title;
    private String content;
    private String connectInfo;
    private String groupId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
