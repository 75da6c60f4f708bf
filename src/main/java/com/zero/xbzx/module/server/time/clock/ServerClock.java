/*
 * Gives a time in the server's terms by subtracting the stored cloud-time offset from the device
 * clock; with an offset of 0 it equals device time.
 */
package com.zero.xbzx.module.server.time.clock;

import com.zero.xbzx.module.account.LoginSettings;

/** The server's clock, as this device knows it (its own clock less the offset the server's answers showed). */
public final class ServerClock {
    private ServerClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() - LoginSettings.getCloudTime();
    }
}
