/*
 * Forwards each study-group chat message returned by the server to GroupMessageManager.receive
 * through one shared instance. addMessage and saveMessage make the same call.
 */
package com.zero.xbzx.module.message.manager;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.module.groupchat.GroupMessageManager;

/**
 * Takes the study-group chat messages that came back from the server (the cards of the tasks the
 * user publishes) into the group's chat: stored (table STUDY_GROUP_CHAT_MESSAGE) and shown if open.
 */
public class ChatMessageManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChatMessageManager instance = new ChatMessageManager();

    public static ChatMessageManager getInstance() {
        return instance;
    }

    public void saveMessage(StudyGroupChatMessage message) {
        GroupMessageManager.getInstance().receive(message);
    }

    public void addMessage(StudyGroupChatMessage message) {
        saveMessage(message);
    }
}
