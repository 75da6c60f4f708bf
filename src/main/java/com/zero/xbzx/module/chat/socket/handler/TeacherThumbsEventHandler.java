/*
 * Forwards "teacherthumbsevent" through BusEventHandler under the same bus name, with the payload
 * unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "teacherthumbsevent": a student gave the teacher a thumbs-up; posted on the bus under the same name. */
public class TeacherThumbsEventHandler extends BusEventHandler {
    public TeacherThumbsEventHandler() {
        super("teacherthumbsevent", "teacherthumbsevent");
    }
}
