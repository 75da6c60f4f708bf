/*
 * Holds the items of a TagFlowLayout and makes one view per item through getView. onSelected is a
 * hook that subclasses override to hear taps. attach stores the layout that owns the adapter, so
 * notifyDataChanged can ask it to rebuild every tag view from the current items.
 */
package com.zero.xbzx.ui.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tags of a TagFlowLayout: one view per item; a tap on a tag calls onSelected. */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        // The list is kept by reference, not copied. A caller may change it and then call
        // notifyDataChanged. A null list becomes an empty one.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @SafeVarargs
    public TagAdapter(T... data) {
        // The varargs are copied into a new ArrayList, so later changes through the adapter don't
        // write back to the caller's array.
        this(new ArrayList<>(Arrays.asList(data)));
    }

    public int getCount() {
        return data.size();
    }

    /**
     * position comes from rebuild's loop over 0 to getCount() - 1. Any other position throws
     * IndexOutOfBoundsException.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** The tag at the position was tapped. */
    public void onSelected(int position, View view) {
    }

    /** Makes the tags again from the items. */
    public void notifyDataChanged() {
        // Before setAdapter has attached a layout this does nothing. setAdapter rebuilds anyway,
        // so no change is lost.
        if (layout != null) {
            layout.rebuild();
        }
    }

    /**
     * Package-private; only TagFlowLayout.setAdapter sets the back-reference.
     */
    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
