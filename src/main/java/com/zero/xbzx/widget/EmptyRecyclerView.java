/*
 * Keeps a separate empty view in step with the adapter. One observer is moved from the old adapter
 * to the new one in setAdapter, and it re-checks emptiness on full changes, inserts and removes.
 * Once a check listener is set, it replaces the built-in check entirely and the empty view is no
 * longer touched here. Every setter also runs the check at once, so the adapter, empty view and
 * listener may be set in any order.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view while its adapter has no items, checked on every
 * change of the adapter's data; a listener may take over the check.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;
    private CheckIfEmptyListener checkIfEmptyListener;

    public interface CheckIfEmptyListener {
        void onCheckEmpty();
    }

    /**
     * Item-changed and item-moved events are not overridden; they leave the item count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering first stops the replaced adapter from calling back into this view.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void setCheckIfEmtyListener(CheckIfEmptyListener listener) {
        checkIfEmptyListener = listener;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (checkIfEmptyListener != null) {
            checkIfEmptyListener.onCheckEmpty();
        } else if (emptyView != null) {
            // A missing adapter counts as empty, so the empty view shows until an adapter with
            // items is set.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
