/*
 * Feeds a view a synthetic straight drag: one down event, ten move events along the line, then an
 * up or cancel event. All of them are sent synchronously through dispatchTouchEvent.
 */
package com.zero.xbzx.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Plays a finger's straight drag on a view, as touch events, e.g. to show that it can be swiped. */
public final class SimulateSlide {
    private static final int STEPS = 10;

    private SimulateSlide() {
    }

    /**
     * Drags from (startX, startY) to (endX, endY), in the view's pixels. type 0 lifts the finger at
     * the end; any other type cancels the gesture there.
     */
    public static void analogUserScroll(View view, int type, float startX, float startY, float endX, float endY) {
        long downTime = SystemClock.uptimeMillis();
        dispatch(view, downTime, downTime, MotionEvent.ACTION_DOWN, startX, startY);
        for (int i = 1; i <= STEPS; i++) {
            // Each step moves a tenth of the way and is stamped 10 ms later. From (0,0) to
            // (100,0), the moves land at x 10, 20 … 100 at 10 to 100 ms, and the end event comes
            // at 110 ms. The stamps are only event times; nothing waits between dispatches.
            dispatch(view, downTime, downTime + i * 10L, MotionEvent.ACTION_MOVE,
                    startX + (endX - startX) * i / STEPS, startY + (endY - startY) * i / STEPS);
        }
        dispatch(view, downTime, downTime + (STEPS + 1) * 10L,
                type == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, endX, endY);
    }

    private static void dispatch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent.obtain takes events from a pool, so each one is recycled once the view has
        // handled it.
        event.recycle();
    }
}
