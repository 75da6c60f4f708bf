package com.zero.xbzx.module.im.provider;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;

/**
 * The timing rooms' socket events (a user joins or leaves, a timing starts, updates, finishes):
 * handed to the room screens on the event bus under the event's own name, with its JSON text.
 */
public class RoomManager {
    public void handleEvent(String eventName, String data, boolean post) {
        if (post) {
            EventBus.getInstance().post(new Event(eventName, data));
        }
    }
}
