/*
 * Forwards the socket event to a bus event of the same name, with the payload passed through
 * unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "appupdateevent": a new app version (its version info); posted on the bus under the same name. */
public class AppUpdateEventHandler extends BusEventHandler {
    public AppUpdateEventHandler() {
        super("appupdateevent", "appupdateevent");
    }
}
