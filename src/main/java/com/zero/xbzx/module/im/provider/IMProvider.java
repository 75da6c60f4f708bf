package com.zero.xbzx.module.im.provider;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.groupchat.GroupMessageManager;

/**
 * The app's IM store: the sessions (GroupManager), their messages (MessageManager) and the timing
 * rooms' events (RoomManager). Its parts are reached under the several names the screens use.
 */
public class IMProvider {
    private static final IMProvider instance = new IMProvider();
    private final GroupManager groupManager = new GroupManager();
    private final MessageManager messageManager = new MessageManager(this);
    private final RoomManager roomManager = new RoomManager();
    private final CallClient callClient = new CallClient();
    /** The session whose chat is open, or null. */
    private volatile String currentGroupId;

    public static IMProvider getInstance() {
        return instance;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public GroupManager getGroupCache() {
        return groupManager;
    }

    public GroupManager getChatCache() {
        return groupManager;
    }

    public GroupManager getCache() {
        return groupManager;
    }

    public GroupManager getQualityGroups() {
        return groupManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public MessageManager getMessageSender() {
        return messageManager;
    }

    public MessageManager getSender() {
        return messageManager;
    }

    public MessageManager getConversationManager() {
        return messageManager;
    }

    public MessageManager getMessageHandler() {
        return messageManager;
    }

    public MessageManager getMessageCache() {
        return messageManager;
    }

    /** The study groups' chat messages (sending, receiving, the open chat's list). */
    public GroupMessageManager getGroupMessageManager() {
        return GroupMessageManager.getInstance();
    }

    public GroupMessageManager getMessageStore() {
        return GroupMessageManager.getInstance();
    }

    public GroupMessageManager getMessageDispatcher() {
        return GroupMessageManager.getInstance();
    }

    /** The video calls of the 1:1 answer chats. */
    public CallClient getCallClient() {
        return callClient;
    }

    public RoomManager getRoomManager() {
        return roomManager;
    }

    public void saveMessage(AoMessage message) {
        messageManager.saveMessage(message);
    }

    public void notifyMessageChanged(AoMessage message) {
        messageManager.notifyChanged(message);
    }

    public String getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }
}
