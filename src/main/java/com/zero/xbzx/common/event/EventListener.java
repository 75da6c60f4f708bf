package com.zero.xbzx.common.event;

/** Hears the events of one name while registered with the EventBus. */
public interface EventListener {
    String getEventName();

    void onEvent(Event event);
}
