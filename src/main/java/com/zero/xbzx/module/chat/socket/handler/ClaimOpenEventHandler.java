/*
 * Forwards "claimopenevent" through BusEventHandler, posted under a different bus name with the
 * payload unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "claimopenevent": a star service the teacher claimed opened; posted as "event_join_star_change". */
public class ClaimOpenEventHandler extends BusEventHandler {
    public ClaimOpenEventHandler() {
        super("claimopenevent", "event_join_star_change");
    }
}
