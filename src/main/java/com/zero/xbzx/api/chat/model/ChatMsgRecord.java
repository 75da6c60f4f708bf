/*
 * A mutable pair for one shortcut label: imageIndex picks the icon by position, and fromUser holds
 * the label's text. They start as 0 and null.
 */
package com.zero.xbzx.api.chat.model;

/** A shortcut label under the group chat: its icon and its words. */
public class ChatMsgRecord {
    private int imageIndex;
    private String fromUser;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }
}
