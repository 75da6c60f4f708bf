/*
 * Ties an open group chat to GroupMessageManager and to the chat's mute setting. bind records the
 * group and fragment, marks the group as current and registers the fragment's listener; unless the
 * chat is read-only, it then fetches the setting. Once register has run, later
 * "group_chat_setting" events for the same group re-apply the setting. unregister undoes all of
 * this, so it pairs with bind.
 */
package com.zero.xbzx.module.message.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.group.presenter.GroupChatPresenter;
import com.zero.xbzx.module.groupchat.GroupMessageManager;
import com.zero.xbzx.module.groupchat.page.GroupChatFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Joins an open group chat to the messages: the chat's view hears its group's messages while it is
 * open, and the chat's setting (muted or not) decides whether the user may type; the owner always
 * may.
 */
public class MessageHelper {
    private final GroupSetting groupSetting = new GroupSetting();
    private StudyGroup group;
    private GroupChatFragment fragment;
    /**
     * The setting request started by bind; unregister disposes it so a late reply cannot touch a
     * closed chat.
     */
    private Disposable loading;

    private final EventListener settingListener = new EventListener() {
        @Override
        public String getEventName() {
            return "group_chat_setting";
        }

        @Override
        public void onEvent(Event event) {
            // Params are read as the group's study id and then the lock flag. Events for other
            // groups, or events that arrive before bind has set group, are ignored.
            if (group != null && event.getParams().length > 1
                    && TextUtils.equals(group.getStudyId(), (String) event.getParams()[0])) {
                apply((Boolean) event.getParams()[1]);
            }
        }
    };

    public void register() {
        EventBus.getInstance().register(settingListener);
    }

    public void unregister() {
        EventBus.getInstance().unregister(settingListener);
        if (loading != null) {
            loading.dispose();
        }
        if (fragment != null) {
            GroupMessageManager.getInstance().unregister(fragment.getMessageListener());
        }
        // Cleared even if bind never ran, which leaves no group current.
        GroupMessageManager.getInstance().setCurrentGroup(null);
    }

    public void bind(StudyGroup group, GroupChatFragment fragment, GroupChatPresenter presenter, GroupChatActivity activity) {
        this.group = group;
        this.fragment = fragment;
        GroupMessageManager.getInstance().setCurrentGroup(group.getStudyId());
        GroupMessageManager.getInstance().register(fragment.getMessageListener());
        // Read-only chats never fetch the setting, so input stays as the fragment set it and lock
        // stays false.
        if (activity.isReadOnly()) {
            return;
        }
        loading = RetrofitHelper.create(TeacherActivityApi.class).getChatSetting(group.getStudyId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A failed code, a null result or a network error (swallowed below) leaves
                    // both input and lock unchanged.
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        apply(response.getResult().get("lock").getAsBoolean());
                    }
                }, t -> {
                });
    }

    private void apply(boolean lock) {
        groupSetting.lock = lock;
        // The user is the owner when the group's username equals the logged-in one. With lock
        // true, a member's input is disabled and the owner's stays enabled; with lock false, input
        // is enabled for everyone.
        boolean owner = TextUtils.equals(group.getUsername(), LoginSettings.getUsername());
        fragment.setInputEnabled(!lock || owner, true);
    }

    public GroupSetting getGroupSetting() {
        return groupSetting;
    }

    /** The chat's setting. */
    public static class GroupSetting {
        private boolean lock;

        /** Muted: only the owner may talk. */
        public boolean isLock() {
            return lock;
        }
    }
}
