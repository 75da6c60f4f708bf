/*
 * Every write goes to the database first and is announced after, so a listener that reads the
 * store already finds the new row. store merges the device-only fields of the existing row into
 * the incoming session and reports whether a row existed, which decides between onItemAdded and
 * onItemChanged. Session listeners live in a copy-on-write list, so one may register or unregister
 * while a notification loop runs. Study groups use a single untyped slot instead.
 */
package com.zero.xbzx.module.im.provider;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.im.core.GroupMessageCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sessions (AoGroup) of the IM store: table AO_GROUP, and the lists that show them. A session
 * the server sends replaces the stored one; notifying tells the registered lists, and in the
 * teacher app a session still at 开始抢答 is posted as "teacher_receive_question" (the grab panel).
 */
public class GroupManager {
    private final List<GroupMessageCallback<AoGroup>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * One slot: a second setCallback replaces the first, and null turns study-group notices off.
     */
    private GroupMessageCallback<?> callback;

    private static AoGroupDao dao() {
        return GreenDaoManager.getInstance().getDaoSession().getAoGroupDao();
    }

    public AoGroup getGroup(String groupId) {
        // An empty or null id returns null without a query.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return dao().queryBuilder().where(AoGroupDao.Properties.GroupId.eq(groupId)).limit(1).unique();
    }

    /** Stores the session; with notify, tells the lists it was added or changed. */
    public void updateGroup(AoGroup group, boolean notify) {
        // A session without a groupId is neither stored nor announced.
        if (group == null || TextUtils.isEmpty(group.getGroupId())) {
            return;
        }
        boolean added = store(group);
        if (notify) {
            for (GroupMessageCallback<AoGroup> listener : callbacks) {
                if (added) {
                    listener.onItemAdded(group);
                } else {
                    listener.onItemChanged(group);
                }
            }
            // Posted only with notify, after every list has heard, and only in the teacher app for
            // a session whose status equals that of 开始抢答.
            if (AppConfig.isTeacherApp() && group.getStatus() == TeacherStatus.开始抢答.getStatus()) {
                EventBus.getInstance().post(new Event("teacher_receive_question", group));
            }
        }
    }

    /** Stores a study group; with notify, tells the study groups' list (the one set by setCallback). */
    @SuppressWarnings("unchecked")
    public void updateGroup(StudyGroup group, boolean notify) {
        if (group == null || TextUtils.isEmpty(group.getStudyId())) {
            return;
        }
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().insertOrReplace(group);
        // Only onItemChanged is called here, even for a study group that is stored for the first
        // time.
        if (notify && callback != null) {
            ((GroupMessageCallback<StudyGroup>) callback).onItemChanged(group);
        }
    }

    /** Stores every session of the list, then tells the lists once. */
    public void updateGroups(List<AoGroup> groups, boolean notify) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Entries that are null or lack a groupId are skipped while storing.
        for (AoGroup group : groups) {
            if (group != null && !TextUtils.isEmpty(group.getGroupId())) {
                store(group);
            }
        }
        // One onItemsChanged per listener for the whole batch; there are no per-item calls and no
        // grab-panel event.
        if (notify) {
            for (GroupMessageCallback<AoGroup> listener : callbacks) {
                listener.onItemsChanged(groups);
            }
        }
    }

    /**
     * Same as updateGroup: a session that is already stored is reported as changed, not added.
     */
    public void addGroup(AoGroup group, boolean notify) {
        updateGroup(group, notify);
    }

    /**
     * Keeps what only this device knows about a stored session (its evaluations' local id, an
     * offer's expiry while it is still an offer) and writes the new one; true when it is new.
     */
    private boolean store(AoGroup group) {
        AoGroup stored = getGroup(group.getGroupId());
        if (stored != null) {
            // A null aoGroupId takes the stored one.
            if (group.getAoGroupId() == null) {
                group.setAoGroupId(stored.getAoGroupId());
            }
            // The invite flag and its expiry carry over only while the session is still at 开始抢答
            // and the incoming copy lacks the flag. Example: the stored row is invited with expiry
            // T and the server resends it at 开始抢答 unflagged, so the flag and T are kept; at any
            // other status they are dropped.
            if (group.getStatus() == TeacherStatus.开始抢答.getStatus() && !group.isTeacherInvitedCache()
                    && stored.isTeacherInvitedCache()) {
                group.setTeacherInvitedCache(true);
                group.setCacheExpireTime(stored.getCacheExpireTime());
            }
            // A refreshTime of 0 is taken as unset, and the stored one is kept.
            if (group.getRefreshTime() == 0) {
                group.setRefreshTime(stored.getRefreshTime());
            }
        }
        dao().insertOrReplace(group);
        return stored == null;
    }

    public void remove(String groupId) {
        AoGroup group = getGroup(groupId);
        // An unknown id deletes nothing and tells no one.
        if (group == null) {
            return;
        }
        dao().delete(group);
        for (GroupMessageCallback<AoGroup> listener : callbacks) {
            listener.onItemRemoved(group);
        }
    }

    /** The session's messages not read yet. */
    public int countUnread(String groupId) {
        // Counts the session's rows with IsNewMessage true; the long count is narrowed to int.
        return (int) GreenDaoManager.getInstance().getDaoSession().getAoMessageDao().queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(groupId), AoMessageDao.Properties.IsNewMessage.eq(true))
                .count();
    }

    public void register(GroupMessageCallback<AoGroup> listener) {
        // Null, and a listener already registered (by equals), are ignored, so no listener is
        // called twice for one change.
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public void unregister(GroupMessageCallback<AoGroup> listener) {
        callbacks.remove(listener);
    }

    /** The one list of another kind (the study groups' screen) that hears the store. */
    public void setCallback(GroupMessageCallback<?> callback) {
        this.callback = callback;
    }

    public GroupMessageCallback<?> getCallback() {
        return callback;
    }
}
