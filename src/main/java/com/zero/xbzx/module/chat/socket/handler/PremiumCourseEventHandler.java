/*
 * Parses the socket's first argument into a Course with Gson and posts it for the course lists.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

/**
 * "premiumcourseevent": a premium course was opened to the teacher (the course as JSON); posted as
 * "course_item_update" so the course lists show it bought.
 */
public class PremiumCourseEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"premiumcourseevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data.length == 0 || data[0] == null) {
            return;
        }
        // The argument's toString is what gets parsed, so a JSONObject payload is read as its JSON
        // text.
        Course course = GsonCreator.getGson().fromJson(data[0].toString(), Course.class);
        // If parsing gives null, as JSON null text does, nothing is posted.
        if (course != null) {
            EventBus.getInstance().post(new Event("course_item_update", course));
        }
    }
}
