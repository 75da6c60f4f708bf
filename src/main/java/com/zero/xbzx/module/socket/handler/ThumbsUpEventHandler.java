/*
 * Relays two socket events to the EventBus under their own names. "thumbsUpEvent" payloads are
 * parsed as ThumbsUser, and "starUpEvent" payloads are parsed as RoomStart. Only the first
 * argument is read, and it is cast to JSONObject.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.ThumbsUser;
import com.zero.xbzx.api.studygroup.bean.RoomStart;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

import org.json.JSONObject;

public class ThumbsUpEventHandler extends SocketEventListener {

    @Override
    public String[] getEventNames() {
        return new String[]{"thumbsUpEvent", "starUpEvent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        // A null or empty event name returns before anything is logged or parsed.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debug("ThumbsUpEventSocket", "收到服务端socket事件====", eventName);
        // Names are compared with TextUtils.equals, so any name other than the two listed in
        // getEventNames is logged and then ignored, with nothing posted.
        if (TextUtils.equals(eventName, "thumbsUpEvent")) {
            JSONObject obj1 = (JSONObject) data[0];
            Logger.info("ThumbsUpEventSocket", obj1.toString());

            ThumbsUser thumbsUser = GsonCreator.getGson().fromJson(obj1.toString(), ThumbsUser.class);
            EventBus.getInstance().post(new Event("thumbsUpEvent", thumbsUser));
        } else if (TextUtils.equals(eventName, "starUpEvent")) {
            JSONObject obj1 = (JSONObject) data[0];
            Logger.info("ThumbsUpEventSocket", obj1.toString());

            RoomStart roomStart = GsonCreator.getGson().fromJson(obj1.toString(), RoomStart.class);
            EventBus.getInstance().post(new Event("starUpEvent", roomStart));
        }
    }
}
