/*
 * Reads the groupId from the socket's JSON object, drops that session from the chat cache, then
 * posts a failed answer result for it.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import org.json.JSONObject;

import io.socket.client.Socket;

/**
 * "othergrabevent": another teacher took a question offered to this one ({"groupId": ...}). The
 * offer leaves the store and "event_answer_result" is posted with false and the groupId, which
 * closes the grab panel showing it.
 */
public class OtherGrabEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"othergrabevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data.length == 0 || !(data[0] instanceof JSONObject)) {
            return;
        }
        String groupId = ((JSONObject) data[0]).optString("groupId", null);
        // Without a groupId nothing is removed or posted, since neither step has a key.
        if (groupId == null) {
            return;
        }
        IMProvider.getInstance().getChatCache().remove(groupId);
        // false marks the grab as lost; AcceptGrabEventHandler posts true under the same event
        // name.
        EventBus.getInstance().post(new Event("event_answer_result", false, groupId));
    }
}
