/*
 * Forwards the payload as text to the room manager. The event name goes along too, so one manager
 * method can serve several room events.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

/**
 * "roomjoinevent": the teacher's own joining of a timing room, confirmed; handed to the room
 * manager as text, like the other room events.
 */
public class RoomJoinEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"roomjoinevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        // Nothing is forwarded without a non-null first argument.
        if (data.length > 0 && data[0] != null) {
            IMProvider.getInstance().getRoomManager().handleEvent(eventName, data[0].toString(), true);
        }
    }
}
