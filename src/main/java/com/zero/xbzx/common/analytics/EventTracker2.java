/*
 * Forwards an event name unchanged to EventTracker, so both channels share one ordered list.
 */
package com.zero.xbzx.common.analytics;

/** The second usage-event channel; its events are kept with EventTracker's. */
public final class EventTracker2 {
    private EventTracker2() {
    }

    public static void track(String name) {
        EventTracker.INSTANCE.reportEvent(name);
    }
}
