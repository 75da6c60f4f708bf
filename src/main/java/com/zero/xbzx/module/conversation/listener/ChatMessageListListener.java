/*
 * Filters bus events down to the message list they carry. getEventName names the event to
 * subscribe to, and onEvent forwards the event's first argument to the handler given at
 * construction.
 */
package com.zero.xbzx.module.conversation.listener;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventListener;

import java.util.List;

/** Hears a list of chat messages arriving at once ("receive_chat_message_list") and hands it on. */
public class ChatMessageListListener implements EventListener {
    /** Told the messages of the event. */
    public interface Handler {
        void onMessages(List messages);
    }

    private final Handler handler;

    public ChatMessageListListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(Event event) {
        // Events with no arguments, or whose first argument is not a List, are dropped silently.
        // The handler is called without a null check, so one must be supplied.
        if (event != null && event.getArgs() != null && event.getArgs().length > 0
                && event.getArgs()[0] instanceof List) {
            handler.onMessages((List) event.getArgs()[0]);
        }
    }

    @Override
    public String getEventName() {
        return "receive_chat_message_list";
    }
}
