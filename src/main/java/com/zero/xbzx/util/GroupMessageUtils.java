/*
 * Clears a stored group's invited-cache flag and expiry time, then writes the group back through
 * the GreenDao session so the change is persisted.
 */
package com.zero.xbzx.util;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.GreenDaoManager;

/** Helpers on stored sessions. */
public final class GroupMessageUtils {
    private GroupMessageUtils() {
    }

    /** Ends a session's standing as an offer to this teacher (invited cache and its expiry), stored. */
    public static void resetGroupState(AoGroup group) {
        // A null group, or one without an id, is left untouched and nothing is written.
        if (group == null || group.getGroupId() == null) {
            return;
        }
        group.setTeacherInvitedCache(false);
        group.setCacheExpireTime(0);
        GreenDaoManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
    }
}
