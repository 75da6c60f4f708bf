/*
 * Forwards "studentvipevent" through BusEventHandler under the same bus name, payload unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "studentvipevent": a student opened a VIP service; posted on the bus under the same name. */
public class StudentVipEventHandler extends BusEventHandler {
    public StudentVipEventHandler() {
        super("studentvipevent", "studentvipevent");
    }
}
