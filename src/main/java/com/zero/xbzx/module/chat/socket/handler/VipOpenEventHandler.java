/*
 * Forwards "vipopenevent" through BusEventHandler under the same bus name, payload unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "vipopenevent": the teacher's VIP service opened; posted on the bus under the same name. */
public class VipOpenEventHandler extends BusEventHandler {
    public VipOpenEventHandler() {
        super("vipopenevent", "vipopenevent");
    }
}
