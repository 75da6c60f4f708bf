/*
 * Forwards "tempvipcountdownevent" through BusEventHandler under the same bus name, with the
 * payload passed unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "tempvipcountdownevent": a temporary VIP service's countdown; posted on the bus under the same name. */
public class TempVipCountdownEventHandler extends BusEventHandler {
    public TempVipCountdownEventHandler() {
        super("tempvipcountdownevent", "tempvipcountdownevent");
    }
}
