/*
 * Reserves a gap of size pixels around list items through getItemOffsets. In onDraw it fills those
 * same gaps with a colour, asking getItemOffsets again for each visible child, so the painted bars
 * always match the space. Orientation 0 uses top and bottom gaps with bars spanning the list's
 * width; any other value uses left and right gaps spanning its height. The margins inset each bar
 * from the list's padding, and flags decide the gap before the first item, the gap after the last,
 * and whether anything is painted.
 */
package com.zero.xbzx.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between a list's items, painted in a colour (0: left clear). Orientation 0 puts them under
 * items stacked top to bottom, 1 right of items side by side; size in px, margins at the gap's
 * two ends. By default there is no gap before the first item nor after the last.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final int marginStart;
    private final int marginEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawFirst;
    private boolean drawLast;
    private boolean gapsOnly;

    public RecycleViewDivider(int orientation, int color, int size, int marginStart, int marginEnd) {
        this.orientation = orientation;
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        // A colour of 0, fully transparent, turns painting off in onDraw.
        paint.setColor(color);
    }

    public void setDrawFirstDivider(boolean drawFirst) {
        this.drawFirst = drawFirst;
    }

    public void setDrawLastDivider(boolean drawLast) {
        this.drawLast = drawLast;
    }

    public boolean isDrawLastItem() {
        return drawLast;
    }

    /**
     * Sets the same field as setDrawLastDivider.
     */
    public void setDrawLastItem(boolean drawLast) {
        this.drawLast = drawLast;
    }

    /** true: only the gaps, nothing is painted in them. */
    public boolean isOnly() {
        return gapsOnly;
    }

    public void setOnly(boolean gapsOnly) {
        this.gapsOnly = gapsOnly;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Worked example with three items and size 4: item 0 gets 4 before it only when drawFirst
        // is set; items 0 and 1 get 4 after them; item 2 gets 4 after it only with drawLast,
        // otherwise 0.
        int before = position == 0 && drawFirst ? size : 0;
        int after = position < count - 1 || drawLast ? size : 0;
        if (orientation == 0) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getColor() == 0 || gapsOnly) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect gaps = new Rect();
            getItemOffsets(gaps, child, parent, state);
            if (orientation == 0) {
                int left = parent.getPaddingLeft() + marginStart;
                int right = parent.getWidth() - parent.getPaddingRight() - marginEnd;
                // A bar is only as deep as its gap, so where a gap is 0 the bar is empty and
                // nothing shows.
                canvas.drawRect(left, child.getTop() - gaps.top, right, child.getTop(), paint);
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + gaps.bottom, paint);
            } else {
                int top = parent.getPaddingTop() + marginStart;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - marginEnd;
                canvas.drawRect(child.getLeft() - gaps.left, top, child.getLeft(), bottom, paint);
                canvas.drawRect(child.getRight(), top, child.getRight() + gaps.right, bottom, paint);
            }
        }
    }
}
