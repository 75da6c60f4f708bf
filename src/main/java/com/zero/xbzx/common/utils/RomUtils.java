/*
 * Compares Build.MANUFACTURER, ignoring case, with the names listed for each maker group. A group
 * answers true when any of its names matches. A null manufacturer is treated as empty and matches
 * none.
 */
package com.zero.xbzx.common.utils;

import android.os.Build;

/** Which maker's system the phone runs (its background-running settings differ). */
public final class RomUtils {
    private RomUtils() {
    }

    private static boolean maker(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String name : names) {
            // Whole-string equality, not containment, so a manufacturer string with extra words
            // does not match.
            if (manufacturer.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return maker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    public static boolean isMeizu() {
        return maker("meizu");
    }

    public static boolean isSamsung() {
        return maker("samsung");
    }
}
