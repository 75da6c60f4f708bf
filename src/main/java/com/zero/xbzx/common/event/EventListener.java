/*
 * The defaults chain getEventName to eventName to getEventKey, so overriding any one of them names
 * the event. Overriding none gives null, which EventBus matches to no event.
 */
package com.zero.xbzx.common.event;

/**
 * Hears the events of one name while registered with the EventBus. Listeners name their event by
 * overriding one of getEventName(), eventName() or getEventKey().
 */
public interface EventListener {
    default String getEventName() {
        return eventName();
    }

    default String eventName() {
        return getEventKey();
    }

    default String getEventKey() {
        return null;
    }

    void onEvent(Event event);
}
