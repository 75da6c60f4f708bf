/*
 * Serializable pair of a test group and its messages. getMessages returns the held list itself,
 * null until set, so adding to it changes this object, and a list does not merge messages with
 * equal ids.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

import java.io.Serializable;
import java.util.List;

/** An ability-test question: its group and the messages asked in it so far. */
public class AskQuestion implements Serializable {
    private AoGroup testGroup;
    private List<AoMessage> messages;

    public AoGroup getTestGroup() {
        return testGroup;
    }

    public void setTestGroup(AoGroup testGroup) {
        this.testGroup = testGroup;
    }

    public List<AoMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<AoMessage> messages) {
        this.messages = messages;
    }
}
