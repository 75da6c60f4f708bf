/*
 * Passes the flag straight through from UserAuthPrefs, so the two always agree.
 */
package com.zero.xbzx.module.teacher.prefs;

import com.zero.xbzx.module.settings.UserAuthPrefs;

/** Whether the teacher asked not to be shown the video recording rules again. */
public final class VideoTipPrefs {
    private VideoTipPrefs() {
    }

    public static boolean isTakeVideoTipsReminder() {
        return UserAuthPrefs.isTakeVideoTipsReminder();
    }
}
