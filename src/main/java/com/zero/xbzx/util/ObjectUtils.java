/*
 * Holds a single static null check; the class cannot be instantiated.
 */
package com.zero.xbzx.util;

/** Null checks for Java callers. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
