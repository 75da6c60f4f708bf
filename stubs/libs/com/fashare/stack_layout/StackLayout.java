// Stand-in for StackLayout (com.fashare.stack_layout, JitPack only): a stack of cards. The top card
// follows a sideways drag and is swiped away when let go past a third of its width; otherwise it
// springs back.
package com.fashare.stack_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shows up to three of the adapter's items from the current one; the current one on top. */
public class StackLayout extends FrameLayout {
    private static final int VISIBLE_CARDS = 3;

    private Adapter<?> adapter;
    private OnSwipeListener onSwipeListener;
    private final List<PageTransformer> transformers = new ArrayList<>();
    /** The adapter position of the top card. */
    private int current;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public StackLayout(Context context) {
        this(context, null);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.host = this;
        current = 0;
        fill(true);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void addPageTransformer(PageTransformer... pageTransformers) {
        transformers.addAll(Arrays.asList(pageTransformers));
        transform(0);
    }

    /** Adds cards (at the bottom) up to three from the top one; with rebuild, drops all first. */
    private void fill(boolean rebuild) {
        if (rebuild) {
            removeAllViews();
        }
        while (adapter != null && getChildCount() < VISIBLE_CARDS
                && current + getChildCount() < adapter.getItemCount()) {
            addView(adapter.createAndBind(this, current + getChildCount()), 0);
        }
        transform(0);
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** progress: the top card's drag, -1 (a full width left) to 1. */
    private void transform(float progress) {
        for (int i = 0; i < getChildCount(); i++) {
            int index = getChildCount() - 1 - i;
            float position = index - Math.abs(progress);
            for (PageTransformer transformer : transformers) {
                transformer.transformPage(getChildAt(i), position, progress < 0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        if (top == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                transform(top.getWidth() == 0 ? 0 : Math.max(-1, Math.min(1, dx / top.getWidth())));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > top.getWidth() / 3f) {
                    swipeTop(top, dx < 0);
                    return true;
                }
                // fall through: springs back
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                transform(0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void swipeTop(View top, boolean left) {
        dragging = false;
        removeView(top);
        int position = current++;
        fill(false);
        if (onSwipeListener != null) {
            // the items under the new top card
            onSwipeListener.onSwiped(top, position, left, adapter.getItemCount() - current - 1);
        }
    }

    /** The cards' data; it tells the stack of a new data set with notifyDataSetChanged. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private StackLayout host;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** The stack starts again from the first item. */
        public final void notifyDataSetChanged() {
            if (host != null) {
                host.current = 0;
                host.fill(true);
            }
        }

        private View createAndBind(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, 0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnSwipeListener {
        /** itemLeft: how many items lie under the new top card. */
        void onSwiped(View swipedView, int swipedItemPos, boolean isSwipeLeft, int itemLeft);
    }

    /** Places a card by its position: 0 the top card, 1 the one under it…; below 0 while dragged. */
    public abstract static class PageTransformer {
        public abstract void transformPage(View view, float position, boolean isSwipeLeft);
    }
}
