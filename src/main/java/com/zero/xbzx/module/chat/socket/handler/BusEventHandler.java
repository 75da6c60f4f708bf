/*
 * Base for socket events that only need forwarding. A subclass gives the socket name to listen for
 * and the bus name to post under, and onEvent logs the first argument and posts it.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

/**
 * A socket event that the app's screens take from the event bus: posted there under busEvent with
 * the event's data (its JSON object) as the one parameter.
 */
abstract class BusEventHandler extends SocketEventListener {
    private final String socketEvent;
    private final String busEvent;

    BusEventHandler(String socketEvent, String busEvent) {
        this.socketEvent = socketEvent;
        this.busEvent = busEvent;
    }

    @Override
    public String[] getEventNames() {
        return new String[]{socketEvent};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        Logger.info("SocketServerEvent", eventName, ": ", data.length > 0 ? data[0] : "");
        Object payload = data.length > 0 ? data[0] : null;
        // With no first argument, or a null one, the event is posted without a parameter. Any
        // arguments after the first are dropped.
        EventBus.getInstance().post(payload == null ? new Event(busEvent) : new Event(busEvent, payload));
    }
}
