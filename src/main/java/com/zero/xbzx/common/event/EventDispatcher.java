/*
 * Both methods return the single EventBus instance, so listeners reached through this alias share
 * the one bus.
 */
package com.zero.xbzx.common.event;

/** The event bus, under the name some callers use. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getInstance();
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
