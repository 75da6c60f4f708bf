/*
 * Returns the single EventBus instance, so listeners registered through any alias share one bus.
 */
package com.zero.xbzx.common.event;

/** The event bus, under the name some callers use. */
public final class AppEventBus {
    private AppEventBus() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
