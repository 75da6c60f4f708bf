/*
 * Routes every change to a teacher's session through record. The group is written to the IM group
 * store, and then an event asks the list to redraw that one item. The other four public methods
 * only forward to record, so every caller gets the same two steps.
 */
package com.zero.xbzx.module.teacher.manager;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.module.im.provider.IMProvider;

/**
 * The teacher's answer records (the sessions of the question list): a session that changed is
 * stored and its list item refreshed ("refresh_group_list_item").
 */
public class AnswerRecordManager {
    private static final AnswerRecordManager instance = new AnswerRecordManager();

    public static AnswerRecordManager getInstance() {
        return instance;
    }

    public void record(AoGroup group) {
        // A null group is ignored, leaving both the store and the list untouched.
        if (group == null) {
            return;
        }
        IMProvider.getInstance().getGroupManager().updateGroup(group, false);
        // Posted after the store update, so a list item redrawn on this event reads the new group.
        EventBus.getInstance().post(new Event("refresh_group_list_item", group));
    }

    public void save(AoGroup group) {
        record(group);
    }

    public void saveGroup(AoGroup group) {
        record(group);
    }

    public void onGroupChanged(AoGroup group) {
        record(group);
    }

    public void refresh(AoGroup group) {
        record(group);
    }
}
