package com.zero.xbzx.module.message.manager;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.GreenDaoManager;

/** Keeps study-group chat messages (table STUDY_GROUP_CHAT_MESSAGE) that came back from the server. */
public class ChatMessageManager {
    private static final ChatMessageManager instance = new ChatMessageManager();

    public static ChatMessageManager getInstance() {
        return instance;
    }

    public void saveMessage(StudyGroupChatMessage message) {
        if (message != null) {
            GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(message);
        }
    }

    public void addMessage(StudyGroupChatMessage message) {
        saveMessage(message);
    }
}
