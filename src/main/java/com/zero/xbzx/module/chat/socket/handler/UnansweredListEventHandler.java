/*
 * Parses the socket's first argument as a JSON array of AoGroup sessions and stores them all
 * through the group manager in one call.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import java.util.List;

import io.socket.client.Socket;

/**
 * "unansweredlistevent": the questions still waiting for this teacher (a JSON array of sessions),
 * as the server sends them when the socket connects; stored and shown in the question list.
 */
public class UnansweredListEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"unansweredlistevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data.length == 0 || data[0] == null) {
            return;
        }
        // The TypeToken carries the full List<AoGroup> type, which a class literal can't express
        // because of erasure, so Gson builds AoGroup elements.
        List<AoGroup> groups = GsonCreator.getGson().fromJson(data[0].toString(),
                new TypeToken<List<AoGroup>>() {
                }.getType());
        IMProvider.getInstance().getGroupManager().updateGroups(groups, true);
    }
}
