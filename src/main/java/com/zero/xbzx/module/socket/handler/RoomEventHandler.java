/*
 * Turns room socket events into stored call durations and EventBus posts. The first argument is
 * parsed as a RoomUser. For "createRoom" and "userLeft", the handler looks up the AoGroup whose
 * groupId equals the room id and saves the event's duration on it. A "broadcast" event may update
 * the local mirror setting. Each of the four events is reposted under its own name plus "Event",
 * and "userLeft" also posts "group_changed" with the updated group.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.rtc.CallManager;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public class RoomEventHandler extends SocketEventListener {

    @Override
    public String[] getEventNames() {
        return new String[]{"broadcast", "createRoom", "userJoined", "userLeft"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data != null && data.length > 0) {
            JSONObject obj1 = (JSONObject) data[0];
            RoomUser data1 = GsonCreator.getGson().fromJson(obj1.toString(), RoomUser.class);
            Logger.info("SocketEventHandler", "onEvent: " + eventName);
            Logger.info("SocketEventHandler", "onEvent: " + obj1.toString());
            // A null parse result ends handling here, with no database writes and no posts.
            if (data1 == null) return;
            switch (eventName) {
                case "createRoom":
                    AoGroupDao groupDao = GreenDaoManager.getInstance().getDaoSession().getAoGroupDao();
                    WhereCondition condition1 = AoGroupDao.Properties.GroupId.eq(data1.getRoomId());
                    // limit(1) with unique() yields one row or null. When no group matches, the
                    // duration is not saved, but "createRoomEvent" is still posted.
                    AoGroup group = groupDao.queryBuilder().where(condition1).limit(1).unique();
                    if (group != null) {
                        group.setCallDuration(data1.getDuration());
                        groupDao.insertOrReplace(group);
                    }
                    EventBus.getInstance().post(new Event("createRoomEvent", data1));
                    break;
                case "broadcast":
                    // Only a type 5 broadcast about the logged-in user changes the mirror state.
                    // For example, a type 5 broadcast from another user, or a type 4 broadcast
                    // from this user, is only reposted.
                    if (data1.getMsgType() == 5 && TextUtils.equals(data1.getUserId(), LoginSettings.getUsername())){
                        CallManager.getInstance().setMirror(data1.isMirror());
                    }
                    EventBus.getInstance().post(new Event("broadcastEvent", data1));
                    break;
                case "userJoined":
                    EventBus.getInstance().post(new Event("userJoinedEvent", data1));
                    break;
                case "userLeft":
                    // Unlike the createRoom case, "userLeftEvent" is posted before the duration is
                    // saved. The saved group follows afterwards as "group_changed", and only when
                    // a matching group exists.
                    EventBus.getInstance().post(new Event("userLeftEvent", data1));
                    groupDao = GreenDaoManager.getInstance().getDaoSession().getAoGroupDao();
                    condition1 = AoGroupDao.Properties.GroupId.eq(data1.getRoomId());
                    group = groupDao.queryBuilder().where(condition1).limit(1).unique();
                    if (group != null) {
                        group.setCallDuration(data1.getDuration());
                        groupDao.insertOrReplace(group);
                        EventBus.getInstance().post(new Event("group_changed", group));
                    }
                    break;
            }

        }
    }
}
