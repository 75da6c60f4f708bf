/*
 * Passes six room timing events straight to the room manager. The string form of the first
 * argument goes to handleEvent together with the event name, and a call with no arguments is
 * ignored.
 */
package com.zero.xbzx.module.socket.handler;

import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

public class RoomTimingEventHandler extends SocketEventListener {

    @Override
    public String[] getEventNames() {
        return new String[]{"joinRoomEvent", "updateTimingEvent", "leaveRoomEvent", "startTimingEvent", "finishTimingEvent", "quitTimingEvent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data.length > 0) {
            Object obj = data[0];
            IMProvider.getInstance().getRoomManager().handleEvent(eventName, obj.toString(), true);
        }
    }
}
