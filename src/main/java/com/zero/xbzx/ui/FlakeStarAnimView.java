/*
 * Draws a one-shot shower of 20 dots falling over the view for two seconds. startAnim picks each
 * dot's column and speed and stamps the start time. onDraw then works out what share of the two
 * seconds has passed, draws every dot at that point and asks for the next frame, so the animation
 * keeps itself running until the time is up. clearAnim stops it by zeroing the start time.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Stars falling over the chat for two seconds (someone joined the group). */
public class FlakeStarAnimView extends View {
    private static final long DURATION_MS = 2000;
    private static final int STARS = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] xs = new float[STARS];
    private final float[] speeds = new float[STARS];
    private long startedAt;

    public FlakeStarAnimView(Context context) {
        this(context, null);
    }

    public FlakeStarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
    }

    public void startAnim() {
        Random random = new Random();
        for (int i = 0; i < STARS; i++) {
            xs[i] = random.nextFloat();
            // Speeds run from 0.5 to 1.5 view heights over the run. At 1000 ms (progress 0.5) a
            // speed-1.0 dot is halfway down and a speed-1.5 dot is three quarters down; the
            // fastest dots leave the bottom before the end.
            speeds[i] = 0.5f + random.nextFloat();
        }
        startedAt = System.currentTimeMillis();
        invalidate();
    }

    public void clearAnim() {
        startedAt = 0;
        invalidate();
    }

    public boolean isAnimating() {
        // A startedAt of 0 means never started or cleared.
        return startedAt > 0 && System.currentTimeMillis() - startedAt < DURATION_MS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isAnimating()) {
            return;
        }
        float progress = (System.currentTimeMillis() - startedAt) / (float) DURATION_MS;
        for (int i = 0; i < STARS; i++) {
            canvas.drawCircle(xs[i] * getWidth(), progress * speeds[i] * getHeight(), 6, paint);
        }
        // Re-posting on every frame keeps the loop going. Once isAnimating turns false, onDraw
        // returns without drawing, which wipes the last frame and ends the loop.
        postInvalidateOnAnimation();
    }
}
