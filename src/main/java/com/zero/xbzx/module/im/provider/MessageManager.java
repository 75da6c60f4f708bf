package com.zero.xbzx.module.im.provider;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ChatMessage;
import com.zero.xbzx.api.chat.model.message.UnSendMessageInfo;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.im.core.GroupMessageCallback;
import com.zero.xbzx.module.socket.ChatSocket;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat messages (AoMessage) of the IM store: table AO_MESSAGE, sending over the socket
 * ("chatevent"), the messages the socket brings, and the open chat's listener.
 */
public class MessageManager {
    private final IMProvider provider;
    private GroupMessageCallback<AoMessage> dataListener;

    MessageManager(IMProvider provider) {
        this.provider = provider;
    }

    private static AoMessageDao dao() {
        return GreenDaoManager.getInstance().getDaoSession().getAoMessageDao();
    }

    /** The open chat's listener (null when no chat is open). */
    public void setDataListener(GroupMessageCallback<AoMessage> listener) {
        this.dataListener = listener;
    }

    public void setMessageListener(GroupMessageCallback<AoMessage> listener) {
        setDataListener(listener);
    }

    /**
     * Stores the message as sending and sends it to the other side of its session. With the socket
     * down it is kept as failed (sendState 2) and in UN_SEND_MESSAGE_INFO until it is sent again.
     */
    public void send(AoMessage message, boolean canFit) {
        if (message == null) {
            return;
        }
        message.setSendState(1);
        saveMessage(message);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setToUser(AppConfig.isTeacherApp() ? message.getSender() : message.getRecevier());
        chatMessage.setDeptId(AppConfig.getDeptId());
        chatMessage.setContent(message);
        String data = chatMessage.toJson();
        if (!ChatSocket.getInstance().sendEvent("chatevent", data)) {
            message.setSendState(2);
            dao().insertOrReplace(message);
            UnSendMessageInfo info = new UnSendMessageInfo();
            info.setMessageId(message.getId());
            info.setGroupId(message.getGroupId());
            info.setEvent("chatevent");
            info.setData(data);
            info.setCreateTime(System.currentTimeMillis());
            GreenDaoManager.getInstance().getDaoSession().getUnSendMessageInfoDao().insert(info);
            notifyChanged(message);
        }
    }

    public void sendMessage(AoMessage message, boolean canFit) {
        send(message, canFit);
    }

    /**
     * A message the socket brought: stored (unread unless its chat is open), set as its session's
     * last message, shown in the open chat and posted as "receive_chat_message".
     */
    public void receive(AoMessage message) {
        if (message == null || TextUtils.isEmpty(message.getGroupId())) {
            return;
        }
        message.setSendState(0);
        message.setIsNewMessage(!TextUtils.equals(message.getGroupId(), provider.getCurrentGroupId()));
        dao().insertOrReplace(message);
        AoGroup group = provider.getGroupManager().getGroup(message.getGroupId());
        if (group != null) {
            group.setLastMessage(message);
            group.setNewMessage(message.getIsNewMessage());
            group.setNewMessageCount(provider.getGroupManager().countUnread(group.getGroupId()));
            if (message.getCreateTime() > group.getUpdateTime()) {
                group.setUpdateTime(message.getCreateTime());
            }
            provider.getGroupManager().updateGroup(group, true);
        }
        if (dataListener != null) {
            dataListener.onMessageReceived(message);
        }
        EventBus.getInstance().post(new Event("receive_chat_message", message));
    }

    /** Stores the message and shows it in the open chat (as changed when it was stored before). */
    public void saveMessage(AoMessage message) {
        if (message == null) {
            return;
        }
        boolean stored = message.getId() != null && dao().load(message.getId()) != null;
        dao().insertOrReplace(message);
        if (dataListener != null) {
            if (stored) {
                dataListener.onMessageUpdated(message);
            } else {
                dataListener.onMessageReceived(message);
            }
        }
    }

    public void saveMessages(List<AoMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            dao().insertOrReplaceInTx(messages);
        }
    }

    /** Tells the open chat that a stored message changed (sent, failed, withdrawn). */
    public void notifyChanged(AoMessage message) {
        if (dataListener != null && message != null) {
            dataListener.onMessageUpdated(message);
        }
    }

    /** The server's word on a sent message: its send state, stored and shown. */
    public void updateSendState(String messageId, int sendState) {
        AoMessage message = TextUtils.isEmpty(messageId) ? null : dao().load(messageId);
        if (message != null) {
            message.setSendState(sendState);
            dao().insertOrReplace(message);
            notifyChanged(message);
        }
    }

    public void deleteMessage(AoMessage message) {
        if (message != null && message.getId() != null) {
            dao().deleteByKey(message.getId());
            if (dataListener != null) {
                dataListener.onMessageRemoved(message);
            }
        }
    }

    public void clearGroupMessages(String groupId) {
        dao().queryBuilder().where(AoMessageDao.Properties.GroupId.eq(groupId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    /** What fetch brings: a 1:1 session's messages from the server. */
    public static final int FETCH_SESSION_MESSAGES = 1001;

    /**
     * Brings a session's messages (FETCH_SESSION_MESSAGES) from the server, stores them and hands
     * the session's stored messages, oldest first, to the open chat (onDataChanged). A failed
     * request hands it what is stored.
     */
    public void fetch(AoGroup group, int what) {
        if (group == null || TextUtils.isEmpty(group.getGroupId()) || what != FETCH_SESSION_MESSAGES) {
            return;
        }
        String groupId = group.getGroupId();
        RetrofitHelper.create(UserChatApi.class).getChatMessageRecordList(groupId)
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        saveMessages(response.getResult());
                    }
                    return stored(groupId);
                })
                .onErrorReturn(t -> stored(groupId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    if (dataListener != null) {
                        dataListener.onDataChanged(messages);
                    }
                }, t -> {
                });
    }

    /** The session's stored messages, oldest first. */
    private static List<AoMessage> stored(String groupId) {
        return dao().queryBuilder().where(AoMessageDao.Properties.GroupId.eq(groupId))
                .orderAsc(AoMessageDao.Properties.CreateTime).list();
    }

    public int getUnreadCount(String groupId) {
        return provider.getGroupManager().countUnread(groupId);
    }

    /** Marks the session's messages read. */
    public void clearUnread(String groupId) {
        List<AoMessage> unread = dao().queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(groupId), AoMessageDao.Properties.IsNewMessage.eq(true))
                .list();
        for (AoMessage message : unread) {
            message.setIsNewMessage(false);
        }
        dao().updateInTx(unread);
    }

    /** Stores a system notice of the group (its code in flag, e.g. 1002: the ability test began) and shows it. */
    public void insertSystemMessage(AoGroup group, int code) {
        if (group == null || TextUtils.isEmpty(group.getGroupId())) {
            return;
        }
        AoMessage message = new AoMessage();
        message.setId(group.getGroupId() + "-system-" + code);
        message.setGroupId(group.getGroupId());
        message.setType(com.zero.xbzx.api.chat.model.message.ImContentType.SystemMessage);
        message.setFlag(code);
        message.setCreateTime(System.currentTimeMillis());
        saveMessage(message);
    }

    /** Opens a chat (1002: an ability test's): it becomes the current group and its messages are brought. */
    public void openConversation(AoGroup group, int what) {
        if (group == null) {
            return;
        }
        provider.setCurrentGroupId(group.getGroupId());
        fetch(group, FETCH_SESSION_MESSAGES);
    }
}
