/*
 * Forwards "starteacherevent" through BusEventHandler, renamed on the bus, with the payload
 * unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "starteacherevent": star teachers were opened to this teacher; posted as "event_star_enable_change". */
public class StarTeacherEventHandler extends BusEventHandler {
    public StarTeacherEventHandler() {
        super("starteacherevent", "event_star_enable_change");
    }
}
