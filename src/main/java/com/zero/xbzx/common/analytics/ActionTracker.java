/*
 * Reports a numbered action to EventTracker as action_ followed by the number, so action 3 is
 * recorded as action_3.
 */
package com.zero.xbzx.common.analytics;

/** The actions known by number (a card of the together tab tapped); kept with EventTracker's events. */
public final class ActionTracker {
    private ActionTracker() {
    }

    public static void track(int id) {
        EventTracker.INSTANCE.reportEvent("action_" + id);
    }
}
