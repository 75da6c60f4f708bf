/*
 * Gives the current time in milliseconds as kept by ServerClock, not the device clock.
 */
package com.zero.xbzx.module.alarm;

import com.zero.xbzx.module.server.time.clock.ServerClock;

/** The time on the server's clock, for chat messages and memberships. */
public final class Clock {
    private Clock() {
    }

    public static long serverTimeMillis() {
        return ServerClock.currentTimeMillis();
    }
}
