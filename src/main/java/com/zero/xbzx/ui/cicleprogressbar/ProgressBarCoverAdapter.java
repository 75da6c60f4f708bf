package com.zero.xbzx.ui.cicleprogressbar;

import java.util.List;

/** What a ProgressBar draws over its ring: an arc (its start angle and share of the circle) and lines of text. */
public interface ProgressBarCoverAdapter {
    int getStartAngle();

    List<TextWithStyle> getTextList();

    /** The space between the text lines, in px. */
    float getLineSpace();

    /** The cover arc's share of the circle, 0..1. */
    float getProgressPercent();

    /** Gravity.* of the text block inside the ring (the ring centres it whatever this says). */
    int getTextGravity();

    /** Whether a dot marks the front end of the arc. */
    boolean isShowDotFront();
}
