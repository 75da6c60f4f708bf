/*
 * Handles the "answerevent" socket event. The first payload argument is parsed as an AoGroup,
 * recorded with AnswerRecordManager, stored through the group manager and posted as
 * "teacher_answer_event". In the teacher app, a group whose status is 已经解决 or higher clears the
 * meet count for its username. A group with exactly that status that was paid with 星星月卡 also posts
 * "finish_question". Finally the answer id is emitted back as "answerreplyevent".
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.teacher.manager.AnswerRecordManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.ChatSocket;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

import org.json.JSONObject;

public class AnswerEventHandler extends SocketEventListener {
    @Override
    public String[] getEventNames() {
        return new String[]{"answerevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debug("SocketServerEvent", "收到服务端socket事件====", eventName);
        AoGroup group = null;
        if (data != null) {
            JSONObject obj1 = (JSONObject) data[0];
            group = GsonCreator.getGson().fromJson(obj1.toString(), AoGroup.class);
        }
        // A null data array leaves group null, and handling returns before anything is recorded,
        // stored or emitted.
        if (group == null) return;
        switch (eventName) {
            case "answerevent":
                Logger.debug("SocketServerEvent", "收到抢单回应消息==\n", Logger.formatJson(group.toJson()));
                AnswerRecordManager.getInstance().record(group);

                IMProvider.getInstance().getGroupManager().updateGroup(group, true);
                // Only groups with scomment 1 trigger the "event_refresh_my_success" refresh; the
                // "teacher_answer_event" post below goes out for every group.
                if (group.getScomment() == 1) {
                    EventBus.getInstance().post(new Event("event_refresh_my_success"));
                }
                EventBus.getInstance().post(new Event("teacher_answer_event", group));
                if (AppConfig.isTeacherApp()) {
                    if (group.getStatus() >= TeacherStatus.已经解决.getStatus()) {
                        TeacherInfoCache.clearGroupMeetCount(group.getUsername());
                        if (group.getStatus() == TeacherStatus.已经解决.getStatus()
                                && group.getPayWay() == PayWay.星星月卡.getType()) {
                            EventBus.getInstance().post(new Event("finish_question"));
                        }
                    }
                }
                // Runs after all local updates, in both apps, for every group that reaches this
                // point.
                ChatSocket.getInstance().emit("answerreplyevent", group.getAnswerId());
                break;

        }
    }
}
