/*
 * Applies the same guard as the grid manager, for a LinearLayoutManager: an
 * IndexOutOfBoundsException thrown during a layout pass is caught and its message logged, ending
 * that pass instead of crashing. Both constructors pass straight through to the superclass,
 * including orientation and reverse layout.
 */
package com.zero.xbzx.widget.cardview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.log.Logger;

/**
 * A LinearLayoutManager that survives a list changed under it between a notify and the next
 * layout (RecyclerView's "Inconsistency detected"): that layout is skipped instead of crashing.
 */
public class XLinearLayoutManager extends LinearLayoutManager {
    public XLinearLayoutManager(Context context) {
        super(context);
    }

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("XLinearLayoutManager", e.getMessage());
        }
    }
}
