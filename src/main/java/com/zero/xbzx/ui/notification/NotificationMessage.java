/*
 * A plain holder for one notification. The id is fixed at construction, and title, content and tag
 * are set afterwards and stay null until then. UINotification uses the id and tag together as the
 * key the system shows and cancels the notification under.
 */
package com.zero.xbzx.ui.notification;

/**
 * A system notification to show: its id (what kind it is), title, text and tag (what it is about,
 * as a session's groupId), by which it is cancelled again.
 */
public class NotificationMessage {
    /**
     * UINotification also uses this id as the request code of the notification's tap
     * PendingIntent.
     */
    private final int id;
    private String title;
    private String content;
    private String tag;

    public NotificationMessage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
