/*
 * Lets a finger draw strokes on a picture. Each stroke adds a Path and a Paint at the same index,
 * so the i-th paint always draws the i-th path. Touch points are mapped from view to picture
 * coordinates through the inverse of the fitting matrix. That way onDraw scales the picture and
 * its strokes together, and getImageBitmap draws the same paths onto a full-size copy. setBitmap
 * and reset clear all strokes; pen changes apply only to strokes begun afterwards.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture the user draws over with a finger: strokes of the current pen (colour, size) are
 * kept in picture coordinates, so getImageBitmap gives the picture with them at its own size.
 */
public class DrawingView extends View {
    private Bitmap bitmap;
    /**
     * Kept in step with paints: both lists are only added to together and cleared together.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * toView maps picture coordinates to the view, and toImage is its inverse; fit recomputes
     * both.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    private int penColor = Color.RED;
    private float penSize = 10;
    /**
     * The stroke under the finger; it is null between strokes.
     */
    private Path current;

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture to draw on (null: none); the strokes so far are cleared. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        clear();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    /** Back to the first pen, with no strokes. */
    public void reset() {
        penColor = Color.RED;
        penSize = 10;
        clear();
    }

    /** Removes every stroke. */
    public void clear() {
        paths.clear();
        paints.clear();
        current = null;
        invalidate();
    }

    /** The picture with the strokes drawn on it, or null when there is no picture. */
    public Bitmap getImageBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Drawing on a mutable ARGB_8888 copy leaves the shown picture untouched. Stroke widths
        // are in picture pixels, so the exported strokes have the width set on the pen, while on
        // screen they shrink or grow with the picture's scale.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // fit is recomputed on every draw and touch, so a change in the view's size takes effect
        // without a size callback.
        fit();
        canvas.save();
        canvas.concat(toView);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        canvas.restore();
    }

    /** The picture fitted into the view, centred. */
    private void fit() {
        // Math.max(…, 1) keeps the target rectangle non-empty before layout, when the view's size
        // is 0. Example: a 2000×1000 picture in a 1000×1000 view scales by 0.5 and is centred 250
        // px down, so a touch at (500, 500) maps back to (1000, 500).
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, Math.max(getWidth(), 1), Math.max(getHeight(), 1)), Matrix.ScaleToFit.CENTER);
        toView.invert(toImage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no picture, touches are not consumed and pass on to the views below.
            return false;
        }
        fit();
        float[] point = {event.getX(), event.getY()};
        // The point is rewritten in place into picture coordinates.
        toImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets its own Paint holding the pen's colour and size at that moment,
                // so later pen changes leave earlier strokes as they were drawn.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(penColor);
                paint.setStrokeWidth(penSize);
                current = new Path();
                current.moveTo(point[0], point[1]);
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up with no stroke started, for example after clear during a gesture,
                // adds nothing.
                if (current != null) {
                    current.lineTo(point[0], point[1]);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    current = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the event is what keeps the MOVE and UP events coming after DOWN.
        return true;
    }
}
