/*
 * Forwards "timingevent" through BusEventHandler under the same bus name, payload unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "timingevent": a study timing changed; posted on the bus under the same name. */
public class TimingEventHandler extends BusEventHandler {
    public TimingEventHandler() {
        super("timingevent", "timingevent");
    }
}
