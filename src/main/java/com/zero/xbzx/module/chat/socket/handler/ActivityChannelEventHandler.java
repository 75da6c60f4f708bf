/*
 * Reads a boolean from the socket's JSON object and posts it on the event bus.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.module.socket.SocketEventListener;

import org.json.JSONObject;

import io.socket.client.Socket;

/**
 * "activitychannelevent": an activity running now changes whether the recommendation channel
 * shows ({"show": true|false}); posted as "show_recommend_event" with that Boolean.
 */
public class ActivityChannelEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"activitychannelevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        // Only a JSONObject first argument is read; any other payload is ignored and nothing is
        // posted.
        if (data.length == 0 || !(data[0] instanceof JSONObject)) {
            return;
        }
        // A missing "show" key reads as false.
        boolean show = ((JSONObject) data[0]).optBoolean("show", false);
        EventBus.getInstance().post(new Event("show_recommend_event", show));
    }
}
