/*
 * Only a holder for the Corners enum, whose single value is ALL.
 */
package com.zero.xbzx.widget;

/** Which corners of a picture ImageLoader rounds. */
public final class CornerShape {
    private CornerShape() {
    }

    public enum Corners {
        ALL
    }
}
