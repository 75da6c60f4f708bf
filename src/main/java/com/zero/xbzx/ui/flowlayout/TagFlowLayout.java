/*
 * Makes a FlowLayout's children come from a TagAdapter. setAdapter links the adapter back to the
 * layout and builds the tags. rebuild, which the adapter's notifyDataChanged also calls, drops
 * every child and asks the adapter for a fresh view per item, wiring each view's tap to onSelected
 * with that item's position.
 */
package com.zero.xbzx.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A FlowLayout whose children are the tags of its TagAdapter. */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // adapter must not be null, since attach is called on it straight away.
        adapter.attach(this);
        rebuild();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        // The cast lets each item from getItem be passed back to getView of the same adapter. The
        // items never leave that adapter.
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        for (int i = 0; i < tags.getCount(); i++) {
            View view = tags.getView(this, i, tags.getItem(i));
            // The copy gives each lambda its own fixed position, because the loop variable i keeps
            // changing.
            int position = i;
            // This replaces any click listener getView may have set on the view.
            view.setOnClickListener(v -> tags.onSelected(position, v));
            addView(view);
        }
    }
}
