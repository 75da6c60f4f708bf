package com.zero.xbzx.ui.cicleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * A ring filled clockwise from the top by the progress (0..1), with its cover adapter's arc and
 * lines of text drawn over it.
 */
public class ProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progressPercent;
    private ProgressBarCoverAdapter coverAdapter;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCoverAdapter(ProgressBarCoverAdapter coverAdapter) {
        this.coverAdapter = coverAdapter;
        invalidate();
    }

    /** The filled share of the ring; NaN or values outside 0..1 are clamped (NaN: empty). */
    public void setProgressPercent(float progressPercent) {
        this.progressPercent = Float.isNaN(progressPercent) ? 0 : Math.max(0, Math.min(1, progressPercent));
        invalidate();
    }

    public float getProgressPercent() {
        return progressPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setShader(null);
        ringPaint.setColor(0xFFE8E8E8);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFF3DBA67);
        canvas.drawArc(oval, -90, 360 * progressPercent, false, ringPaint);
        if (coverAdapter == null) {
            return;
        }
        ringPaint.setColor(0x333DBA67);
        float sweep = 360 * coverAdapter.getProgressPercent();
        canvas.drawArc(oval, coverAdapter.getStartAngle(), sweep, false, ringPaint);
        if (coverAdapter.isShowDotFront()) {
            double front = Math.toRadians(coverAdapter.getStartAngle() + sweep);
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(0xFF3DBA67);
            canvas.drawCircle(oval.centerX() + (float) (oval.width() / 2 * Math.cos(front)),
                    oval.centerY() + (float) (oval.height() / 2 * Math.sin(front)), stroke, ringPaint);
            ringPaint.setStyle(Paint.Style.STROKE);
        }
        List<TextWithStyle> lines = coverAdapter.getTextList();
        if (lines == null) {
            return;
        }
        float y = getHeight() / 2f - (lines.size() - 1) * coverAdapter.getLineSpace() / 2f;
        for (TextWithStyle line : lines) {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, line.getTextSize(), getResources().getDisplayMetrics()));
            int[] colors = line.getColors();
            if (colors != null && colors.length > 1) {
                textPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
            } else {
                textPaint.setShader(null);
                textPaint.setColor(colors != null && colors.length == 1 ? colors[0] : Color.BLACK);
            }
            canvas.drawText(line.getText(), getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            y += coverAdapter.getLineSpace() + textPaint.getTextSize();
        }
    }
}
