/*
 * Supplies one fixed guide page: a white text view of size 16 (sp, the unit of
 * TextView.setTextSize) made from the inflater's context. It is anchored at the highlight's bottom
 * left corner, moved 10 dp on the Y axis, with no X offset and no padding.
 */
package com.zero.xbzx.common.guideview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** The ability test's guide: a word under the highlighted test card. */
public class GuideComponent implements GuidePage {
    @Override
    public View createView(LayoutInflater inflater) {
        TextView text = new TextView(inflater.getContext());
        text.setText("测试结果会显示在这里");
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        return text;
    }

    @Override
    public int getShape() {
        return SHAPE_BOTTOM_LEFT;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 10;
    }

    @Override
    public int getPadding() {
        return 0;
    }
}
