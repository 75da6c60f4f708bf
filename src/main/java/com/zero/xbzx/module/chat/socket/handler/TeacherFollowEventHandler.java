/*
 * Forwards "teacherfollowevent" through BusEventHandler under the same bus name, with the payload
 * unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "teacherfollowevent": a student followed the teacher; posted on the bus under the same name. */
public class TeacherFollowEventHandler extends BusEventHandler {
    public TeacherFollowEventHandler() {
        super("teacherfollowevent", "teacherfollowevent");
    }
}
