/*
 * Only a holder for a CornerShape enum whose single value is ALL.
 */
package com.zero.xbzx.widget;

/** Which corners of a picture the rounded loading (util loadRoundedImage) rounds. */
public final class RoundCornerTransform {
    private RoundCornerTransform() {
    }

    public enum CornerShape {
        ALL
    }
}
