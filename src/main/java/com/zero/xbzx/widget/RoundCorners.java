/*
 * Only a holder for a CornerShape enum with the single value ALL.
 */
package com.zero.xbzx.widget;

/** Which corners of a picture ImageLoader rounds. */
public final class RoundCorners {
    private RoundCorners() {
    }

    public enum CornerShape {
        ALL
    }
}
