package com.zero.xbzx.ui.chatview.keyboard.data;

/** An emoticon of the panel: the text it puts in the message. */
public class EmoticonEntity {
    private final String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
