// Stand-in for pager2banner (com.to.aboomy:pager2banner, not served): a row of dots, the selected
// one drawn wider and in its own colour.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** Dots at the bottom centre of a Banner. Radii and spacing are in dp; ratio = width / height of a dot. */
public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private RelativeLayout.LayoutParams params;
    private int count;
    private int selected;
    private int style;
    private int color = 0x88FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private float radius = 3;
    private float selectedRadius = 3;
    private float ratio = 1;
    private float selectedRatio = 1;
    private float spacing = 5;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        selectedColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorRadius(float dp) {
        radius = dp;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float dp) {
        selectedRadius = dp;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        selectedRatio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSpacing(float dp) {
        spacing = dp;
        requestLayout();
        return this;
    }

    /** The dots' shape; all draw as rounded bars here. */
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        invalidate();
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        count = pagerCount;
        selected = Math.min(selected, Math.max(0, count - 1));
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return params;
    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot jumps straight to the new page in this stub, while pager2banner's own
        // IndicatorView also follows the scroll offset between pages, so its dot slides.
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 2 * Math.max(radius, selectedRadius) * density;
        float width = 0;
        for (int i = 0; i < count; i++) {
            width += dotWidth(i) + (i > 0 ? spacing * density : 0);
        }
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float r = (i == selected ? selectedRadius : radius) * density;
            float w = dotWidth(i);
            paint.setColor(i == selected ? selectedColor : color);
            rect.set(x, centerY - r, x + w, centerY + r);
            canvas.drawRoundRect(rect, r, r, paint);
            x += w + spacing * density;
        }
    }

    private float dotWidth(int i) {
        return i == selected ? 2 * selectedRadius * selectedRatio * density : 2 * radius * ratio * density;
    }
}
