/*
 * Reads the student group chat dot flag from the "share_data" preferences, giving false when it
 * was never written.
 */
package com.zero.xbzx.module.settings;

import com.zero.xbzx.common.prefs.SharedPrefs;

public class ChatDotPrefs {
    private static final SharedPrefs prefs = SharedPrefs.of("share_data");

    public static boolean hasStudentGroupChatDot() {
        return prefs.getBoolean("student_group_chat_well_dot", false);
    }
}
