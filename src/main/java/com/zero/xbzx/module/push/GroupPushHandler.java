/*
 * Turns server pass-through pushes of type "3" or "100" on the "com.zerone.xbzx.push_message"
 * event into group updates. onPushMessage parses the message data as an AoGroup. The student app
 * stores every parsed group through the group manager. The teacher app stores only groups with
 * status 0, marked as teacher-invited cache, that are still within three minutes of their creation
 * time, and shows a notification for each one. TestAnswerPushHandler listens on the same event
 * name, and acceptsType is what keeps the two handlers apart.
 */
package com.zero.xbzx.module.push;

import com.google.gson.Gson;
import com.zero.xbzx.R;
import com.zero.xbzx.App;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.push.listener.PushListener;
import com.zero.xbzx.common.push.listener.model.PushMessage;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import java.util.concurrent.TimeUnit;

public class GroupPushHandler extends PushListener {
    private String[] eventNames = {"com.zerone.xbzx.push_message"};

    @Override
    public String[] getEventNames() {
        return eventNames;
    }

    @Override
    public void onPushMessage(String account, String eventName, PushMessage pushMessage) {
        Logger.debug("PushHandler", account, "\n", eventName, pushMessage.toString());
        // 应用服务器透传消息
        if (pushMessage.getData() != null) {
            String data = pushMessage.getData().toString();
            Logger.debug("PushHandler", "new message===\n", Logger.formatJson(data));

            Gson gson = GsonCreator.getGson();
            AoGroup group = gson.fromJson(data, AoGroup.class);
            // On the teacher path the cache expires three minutes after group.getCreateTime(). For
            // example, a group created at 1,000,000 ms expires at 1,180,000 ms, so a push arriving
            // at 1,200,000 ms is dropped without storing or notifying. Groups with any status
            // other than 0 are ignored on this path.
            if (AppConfig.isTeacherApp()) {
                if (group.getStatus() == 0) {
                    group.setTeacherInvitedCache(true);
                    group.setCacheExpireTime(group.getCreateTime() + TimeUnit.MINUTES.toMillis(3L));
                    if (group.getCacheExpireTime() > System.currentTimeMillis()) {
                        IMProvider.getInstance().getGroupManager().updateGroup(group, true);
                        NotificationMessage message = new NotificationMessage(1);
                        message.setTitle(App.getInstance().getContext().getString(R.string.app_name));
                        message.setContent("学生向你提问了一道问题，请查看！");
                        message.setTag(group.getGroupId());
                        UINotification.show(message);
                    }
                }
            } else {
                IMProvider.getInstance().getGroupManager().updateGroup(group, true);
            }
        }
    }

    @Override
    public boolean acceptsType(String type) {
        return "3".equals(type) || "100".equals(type);
    }
}
