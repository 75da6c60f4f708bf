/*
 * Wraps GridLayoutManager's layout pass in a catch for IndexOutOfBoundsException and logs the
 * message instead of letting the exception propagate, so that pass simply ends where it failed.
 */
package com.zero.xbzx.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.log.Logger;

/**
 * A GridLayoutManager that survives a list changed under it between a notify and the next layout
 * (RecyclerView's "Inconsistency detected"): that layout is skipped instead of crashing.
 */
public class XGridLayoutManager extends GridLayoutManager {
    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the message is logged, not the stack trace.
            Logger.error("XGridLayoutManager", e.getMessage());
        }
    }
}
