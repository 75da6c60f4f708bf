/*
 * One class covers two pages, chosen by the stack flag fixed in the constructor. Each method
 * branches on that flag to pick the text, the anchor corner and the Y offset, while the size,
 * colour, X offset and padding are shared.
 */
package com.zero.xbzx.common.guideview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** The homework square's guides: over the card stack (stack) or under the history button. */
public class GuideStyle implements GuidePage {
    private final boolean stack;

    public GuideStyle(boolean stack) {
        this.stack = stack;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        TextView text = new TextView(inflater.getContext());
        text.setText(stack ? "左右滑动卡片换一份作业，点“抢单批改”接单" : "点这里查看历史批改");
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        return text;
    }

    @Override
    public int getShape() {
        return stack ? SHAPE_TOP_LEFT : SHAPE_BOTTOM_LEFT;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        // -30 moves the stack page the opposite way from the +10 used by the page anchored at the
        // bottom left.
        return stack ? -30 : 10;
    }

    @Override
    public int getPadding() {
        return 0;
    }
}
