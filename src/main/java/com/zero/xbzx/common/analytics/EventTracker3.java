/*
 * Reports a numbered event to EventTracker as event_ followed by the number, such as event_12 for
 * 12; report makes the same call.
 */
package com.zero.xbzx.common.analytics;

/** The usage events known by number (a group page opened, a rule looked at); kept with EventTracker's. */
public final class EventTracker3 {
    private EventTracker3() {
    }

    public static void track(int id) {
        EventTracker.INSTANCE.reportEvent("event_" + id);
    }

    public static void report(int id) {
        track(id);
    }
}
