package com.zero.xbzx.module.push;

import com.google.gson.Gson;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.api.user.model.TestMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.push.listener.PushListener;
import com.zero.xbzx.common.push.listener.model.PushMessage;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;

/**
 * Listens on the same event name as GroupPushHandler. acceptsType keeps the two apart, and this
 * handler takes only type "8": an ability test's result, kept as its subject's SubjectAbility and
 * told to the screens ("receive_test_result" with it, "receive_test_status").
 */
public class TestAnswerPushHandler extends PushListener {

    @Override
    public String[] getEventNames() {
        return new String[]{"com.zerone.xbzx.push_message"};
    }

    @Override
    public void onPushMessage(String account, String eventName, PushMessage pushMessage) {
        // pushMessage is used before the data null check, so it must itself be non-null.
        Logger.debug("PushHandler", account, "\n", eventName, pushMessage.toString());
        // 应用服务器透传消息
        if (pushMessage.getData() != null) {
            String data = pushMessage.getData().toString();
            Logger.debug("PushHandler", "收到测试问答消息==\n", Logger.formatJson(data));

            Gson gson = GsonCreator.getGson();
            TestMessage testMessage = gson.fromJson(data, TestMessage.class);
            SubjectAbility ability = new SubjectAbility(testMessage.getSubject(), testMessage.getStatus(), testMessage.getResult());
            GreenDaoManager.getInstance().getDaoSession().getSubjectAbilityDao().insertOrReplace(ability);
            EventBus.getInstance().post(new Event("receive_test_result", ability));
            EventBus.getInstance().post(new Event("receive_test_status"));
        }
    }

    @Override
    public boolean acceptsType(String type) {
        return "8".equals(type);
    }
}
