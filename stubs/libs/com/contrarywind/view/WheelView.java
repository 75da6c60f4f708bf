/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind:wheelview): shows the item before,
 * the current item (with its label) and the item after, one above the other. Instead of flinging,
 * a tap on the upper third turns the wheel back one item and a tap on the lower third forward one;
 * each turn tells the OnItemSelectedListener, as the wheel does when it settles.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private float textSize;
    private float labelTextSize;
    private String label;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp(18);
        labelTextSize = sp(12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(currentItem, Math.max(0, count() - 1)));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(float size) {
        textSize = sp(size);
        invalidate();
    }

    public void setLabelTextSize(float size) {
        labelTextSize = sp(size);
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textSize * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float row = getHeight() / 3f;
        for (int i = -1; i <= 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            paint.setTextSize(textSize);
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = row * (i + 1) + row / 2 + textSize / 3;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y, paint);
            if (i == 0 && label != null) {
                paint.setTextSize(labelTextSize);
                canvas.drawText(label, getWidth() * 0.8f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && count() > 0) {
            int step = event.getY() < getHeight() / 3f ? -1 : event.getY() > getHeight() * 2 / 3f ? 1 : 0;
            int next = currentItem + step;
            if (step != 0 && next >= 0 && next < count()) {
                currentItem = next;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
