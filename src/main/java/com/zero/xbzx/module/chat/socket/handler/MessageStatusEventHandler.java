/*
 * Takes a message id and a status from the socket's JSON object and writes them to the message
 * manager's send state.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import org.json.JSONObject;

import io.socket.client.Socket;

/**
 * "messagestatusevent": the server's word on a message this app sent ({"messageId", "status"}:
 * 0 delivered, 2 refused). The stored message takes it as its send state.
 */
public class MessageStatusEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"messagestatusevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data.length == 0 || !(data[0] instanceof JSONObject)) {
            return;
        }
        JSONObject status = (JSONObject) data[0];
        IMProvider.getInstance().getMessageManager()
                .updateSendState(status.optString("messageId", null), status.optInt("status", 0));
    }
}
