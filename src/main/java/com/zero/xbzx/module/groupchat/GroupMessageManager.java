/*
 * Hub for study-group chat. Outgoing messages go through sendMessage, which stores them, tells
 * listeners and then posts them to the server, and updated persists the final state. Incoming
 * messages arrive through receive, also reached through dispatch, from GroupChatEventHandler,
 * which the constructor registers on ChatSocket. currentStudyId, set by the open chat screen,
 * decides whether an incoming message counts as unread. touchGroup keeps each StudyGroup's last
 * message and update time in step on both paths.
 */
package com.zero.xbzx.module.groupchat;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.im.core.GroupMessageCallback;
import com.zero.xbzx.module.socket.ChatSocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The study groups' chat messages: it sends the user's (stored first, then sent; their state
 * follows), takes in the others' from the socket ("groupchatevent"), keeps them all in table
 * STUDY_GROUP_CHAT_MESSAGE and tells the open chat's listeners. A message for a group whose chat
 * is not open counts as unread (table UN_READ_MESSAGE) and moves its group up the list.
 */
public class GroupMessageManager {
    private static final GroupMessageManager instance = new GroupMessageManager();
    /**
     * Copy-on-write, so callbacks may register or unregister while a notification loop is
     * iterating.
     */
    private final List<GroupMessageCallback<StudyGroupChatMessage>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a change is visible to whichever thread runs receive.
     */
    private volatile String currentStudyId;
    /**
     * Held by reference; the setter and getter neither copy nor inspect the list.
     */
    private List<StudyGroupChatMessage> currentMessages;

    public static GroupMessageManager getInstance() {
        return instance;
    }

    /**
     * The eager singleton field means that loading this class registers GroupChatEventHandler with
     * ChatSocket.
     */
    private GroupMessageManager() {
        ChatSocket.getInstance().register(GroupChatEventHandler.INSTANCE);
    }

    public void register(GroupMessageCallback<StudyGroupChatMessage> listener) {
        // Null and duplicate listeners are ignored, so registering twice still gives one callback
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(GroupMessageCallback<StudyGroupChatMessage> listener) {
        listeners.remove(listener);
    }

    /** The group whose chat is open (its messages are read as they come), or null. */
    public void setCurrentGroup(String studyId) {
        currentStudyId = studyId;
    }

    /** The list the open chat shows. */
    public void setCurrentMessages(List<StudyGroupChatMessage> messages) {
        currentMessages = messages;
    }

    public List<StudyGroupChatMessage> getCurrentMessages() {
        return currentMessages;
    }

    /**
     * Sends the user's message: stored and shown as sending, then sent; it shows as sent, or as
     * failed (to be sent again, resend).
     */
    public void sendMessage(StudyGroupChatMessage message, boolean resend) {
        // Send states used here: 1 while sending, 0 once the server accepts the message, and 2 on
        // failure.
        message.setMyChat(true);
        message.setSendState(1);
        // The message is stored before the request, so it is kept even if the call never returns.
        // insertOrReplace lets a resend overwrite the failed row.
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(message);
        // A resent message is already in the chat, so listeners hear of it again only through
        // onMessageUpdated.
        if (!resend) {
            for (GroupMessageCallback<StudyGroupChatMessage> listener : listeners) {
                listener.onMessageReceived(message);
            }
        }
        RetrofitHelper.create(UserChatApi.class).sendGroupMessage(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    StudyGroupChatMessage sent = response.getResult();
                    // A response counts as sent only with Success and a returned message. The
                    // server's seqId and createTime replace the local values, and that createTime
                    // is the one touchGroup then uses.
                    if (response.getCode() == ResultCode.Success && sent != null) {
                        message.setSeqId(sent.getSeqId());
                        message.setCreateTime(sent.getCreateTime());
                        message.setSendState(0);
                    } else {
                        message.setSendState(2);
                        ToastUtils.show(response.getMessage());
                    }
                    updated(message);
                }, t -> {
                    // Network and parse errors mark the message as failed, the same way a rejected
                    // response does.
                    message.setSendState(2);
                    ToastUtils.show(ResultUtils.messageOf(t));
                    updated(message);
                });
    }

    /**
     * Persists the message's new state, refreshes its group and tells listeners. It runs on the
     * main thread for both outcomes of a send.
     */
    private void updated(StudyGroupChatMessage message) {
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(message);
        touchGroup(message);
        for (GroupMessageCallback<StudyGroupChatMessage> listener : listeners) {
            listener.onMessageUpdated(message);
        }
    }

    /** A message someone else sent (or the server made): stored, counted unread if its chat is closed, shown. */
    public void receive(StudyGroupChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getStudyId())) {
            return;
        }
        // The sender is compared with the logged-in username to set ownership.
        message.setMyChat(TextUtils.equals(message.getUsername(), LoginSettings.getUsername()));
        // The message is open when it belongs to the chat now on screen; only then is it not
        // counted as unread.
        boolean open = TextUtils.equals(message.getStudyId(), currentStudyId);
        message.setNewMessage(!open);
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(message);
        StudyGroup group = touchGroup(message);
        if (!open) {
            UnReadMessageDao dao = GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao();
            // The group's unread row is replaced with its count plus one, so 4 becomes 5 and a
            // group without a row starts at 1. The home badge event carries true and 1.
            UnReadMessage unread = dao.queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(message.getStudyId()))
                    .limit(1).unique();
            dao.insertOrReplace(new UnReadMessage(message.getStudyId(), unread == null ? 1 : unread.getCount() + 1));
            EventBus.getInstance().post(new Event("home_item_message_unread", true, 1));
            if (group != null) {
                // A group that is not stored locally gets no update-time event, though its unread
                // count still rises.
                EventBus.getInstance().post(new Event("study_group_update_time", group));
            }
        }
        // Listeners hear every received message, including those for closed chats, so any
        // filtering by group is up to each listener.
        for (GroupMessageCallback<StudyGroupChatMessage> listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    public void dispatch(StudyGroupChatMessage message) {
        receive(message);
    }

    /** Deletes a message (one that failed to send) from the store and the chat. */
    public void deleteMessage(StudyGroupChatMessage message) {
        // Deleted by its local id, after which listeners are told through onMessageDeleted.
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().deleteByKey(message.getId());
        for (GroupMessageCallback<StudyGroupChatMessage> listener : listeners) {
            listener.onMessageDeleted(message);
        }
    }

    /** Makes the message its group's last one (and its time the group's last activity). */
    private static StudyGroup touchGroup(StudyGroupChatMessage message) {
        // Looks the group up by studyId; a missing group is left alone and null is returned.
        StudyGroupDao dao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();
        StudyGroup group = dao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(message.getStudyId()))
                .limit(1).unique();
        if (group != null) {
            group.setLastChatMessage(message);
            // max keeps an older or out-of-order message from moving the group's time backwards.
            // For example, a group time of 1000 and a message time of 900 stay at 1000, while the
            // message still becomes the group's last message.
            group.setUpdateTime(Math.max(group.getUpdateTime(), message.getCreateTime()));
            dao.insertOrReplace(group);
        }
        return group;
    }

    /** The chat's setting changed: only the owner may talk (lock), or everyone again. */
    void settingChanged(String studyId, boolean lock) {
        // The change is only passed on over the event bus; nothing is stored here.
        EventBus.getInstance().post(new Event("group_chat_setting", studyId, lock));
    }
}
