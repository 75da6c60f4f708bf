/*
 * Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan:autosize, not served): an activity's own
 * design size, which it fits its density to (see AutoSize.autoConvertDensity).
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** Whether the design size is a width (true) or a height (false). */
    boolean isBaseOnWidth();

    /** The design size in dp. */
    float getSizeInDp();
}
