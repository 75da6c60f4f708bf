/*
 * Turns the socket's first argument into an AoGroup with Gson and clears its invite-cache fields.
 * It then stores the group through the group manager and posts the answer result.
 */
package com.zero.xbzx.module.chat.socket.handler;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

/**
 * "acceptgrabevent": the student took this teacher's grab. The session (now the teacher's) is
 * stored and "event_answer_result" is posted with true and its groupId, as after a grab answered
 * at once.
 */
public class AcceptGrabEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"acceptgrabevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        // A missing or null argument is dropped before parsing.
        if (data.length == 0 || data[0] == null) {
            return;
        }
        AoGroup group = GsonCreator.getGson().fromJson(data[0].toString(), AoGroup.class);
        if (group == null) {
            return;
        }
        // Both cache fields are reset before storing, so the stored session carries neither the
        // invite cache flag nor an expiry time.
        group.setTeacherInvitedCache(false);
        group.setCacheExpireTime(0);
        IMProvider.getInstance().getGroupManager().updateGroup(group, true);
        // Listeners get true with the groupId, the same shape that OtherGrabEventHandler posts
        // with false.
        EventBus.getInstance().post(new Event("event_answer_result", true, group.getGroupId()));
    }
}
