package com.zero.xbzx.ui.chatview.keyboard.utils;

import java.util.UUID;

/** Ids for messages made on this device. */
public final class StringUtil {
    private StringUtil() {
    }

    /** A random UUID in its 36-character form (with dashes). */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
