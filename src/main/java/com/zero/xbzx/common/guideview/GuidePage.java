/*
 * Declares what a guide needs from each page: a view built on demand from the given inflater, plus
 * its placement as an anchor shape, X and Y offsets and padding.
 */
package com.zero.xbzx.common.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One picture of a guide, placed next to the highlighted view: {@link #getShape()} says at which
 * corner of the highlight it is anchored, the offsets (dp) move it from there, and
 * {@link #getPadding()} (dp) is the room left around it.
 */
public interface GuidePage {
    /** Anchored at the highlight's bottom left corner. */
    int SHAPE_BOTTOM_LEFT = 1;
    /** Anchored at the highlight's top left corner. */
    int SHAPE_TOP_LEFT = 2;

    View createView(LayoutInflater inflater);

    int getShape();

    int getOffsetX();

    int getOffsetY();

    int getPadding();
}
