/*
 * Socket listener for study-group events. GroupMessageManager registers the single instance with
 * the socket. onEvent parses the first payload element with the shared Gson. Chat messages go to
 * GroupMessageManager.receive, interaction notices go to countInteraction, and every other event
 * name is parsed as a setting change for settingChanged.
 */
package com.zero.xbzx.module.groupchat;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.greendao.gen.StudentInteractMessageCountDao;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

/**
 * The socket's study-group events: "groupchatevent" (a message of a group the user is in) and
 * "groupsettingevent" ({"studyId", "lock"}: the chat muted or open again), "interactevent" (a
 * student liked or commented on a task: {"subType"}, 1 or 2; counted in STUDENT_INTERACT_MESSAGE_COUNT).
 */
public class GroupChatEventHandler extends SocketEventListener {
    static final GroupChatEventHandler INSTANCE = new GroupChatEventHandler();

    @Override
    public String[] getEventNames() {
        return new String[]{"groupchatevent", "groupsettingevent", "interactevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        // Events with no payload are ignored, and data[0] is turned into JSON text with toString
        // before parsing.
        if (data == null || data.length == 0 || data[0] == null) {
            return;
        }
        if ("groupchatevent".equals(eventName)) {
            GroupMessageManager.getInstance().receive(
                    GsonCreator.getGson().fromJson(data[0].toString(), StudyGroupChatMessage.class));
        } else if ("interactevent".equals(eventName)) {
            JsonObject notice = GsonCreator.getGson().fromJson(data[0].toString(), JsonObject.class);
            countInteraction(notice.get("subType").getAsInt());
        } else {
            JsonObject setting = GsonCreator.getGson().fromJson(data[0].toString(), JsonObject.class);
            GroupMessageManager.getInstance().settingChanged(setting.get("studyId").getAsString(),
                    setting.get("lock").getAsBoolean());
        }
    }

    /** One more unread like (1), comment (2) or homework (9). */
    static void countInteraction(int subType) {
        // Counts are kept as one row per subType. The row is read, incremented and written back
        // with insertOrReplace, and a missing row starts as a fresh object with only subType set.
        StudentInteractMessageCountDao dao = GreenDaoManager.getInstance().getDaoSession().getStudentInteractMessageCountDao();
        StudentInteractMessageCount count = dao.queryBuilder()
                .where(StudentInteractMessageCountDao.Properties.SubType.eq(subType)).unique();
        if (count == null) {
            count = new StudentInteractMessageCount();
            count.setSubType(subType);
        }
        // Any subType other than 1 or 2 is added to the work count.
        if (subType == 1) {
            count.setLikeCount(count.getLikeCount() + 1);
        } else if (subType == 2) {
            count.setCommentCount(count.getCommentCount() + 1);
        } else {
            count.setWorkCount(count.getWorkCount() + 1);
        }
        dao.insertOrReplace(count);
    }
}
