/*
 * Turns each newly arrived chat message into an unread signal on the shared EventBus. It registers
 * itself in its constructor, so creating an instance is enough to start listening.
 */
package com.zero.xbzx.module.message.store;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;

/**
 * Watches the chat messages that arrive ("receive_chat_message") while the user is logged in: an
 * unread one posts "event_group_message_unread" with true (the question tab's mark). It listens
 * from its creation until it is unregistered.
 */
public class MessageStore implements EventListener {

    public MessageStore() {
        EventBus.getInstance().register(this);
    }

    @Override
    public String getEventName() {
        return "receive_chat_message";
    }

    @Override
    public void onEvent(Event event) {
        Object[] params = event.getParams();
        // Only a first param that is an AoMessage flagged as new counts; empty params or other
        // types post nothing. Every new message posts again.
        if (params.length > 0 && params[0] instanceof AoMessage && ((AoMessage) params[0]).getIsNewMessage()) {
            EventBus.getInstance().post(new Event("event_group_message_unread", Boolean.TRUE));
        }
    }
}
