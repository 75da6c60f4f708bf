/*
 * Forwards "joinclassroomevent" through BusEventHandler, renamed to a group-update bus event with
 * the payload unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "joinclassroomevent": a student joined one of the teacher's study groups; posted as "inform_group_update" (the group list reloads). */
public class JoinClassroomEventHandler extends BusEventHandler {
    public JoinClassroomEventHandler() {
        super("joinclassroomevent", "inform_group_update");
    }
}
