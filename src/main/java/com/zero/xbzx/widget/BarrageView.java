/*
 * Cycles a list of captions through one TextView. A Runnable shows the entry at the cursor,
 * advances the cursor and reposts itself every two seconds; when the list runs out it hides the
 * view, unless looping is on. The cursor and the list are shared by setSentenceList, start and
 * that Runnable, all on the main thread, and detaching from the window drops the pending post.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.store.StringStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Captions shown one after another over the chat (a welcome), each for two seconds; with loop, they
 * start over when all were shown.
 */
public class BarrageView extends LinearLayout {
    private static final long SHOW_MS = 2000;
    private final TextView caption;
    private final List<StringStore> sentences = new ArrayList<>();
    private boolean loop;
    private int next;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        caption = new TextView(context);
        addView(caption);
        // Hidden until start shows the first caption.
        setVisibility(GONE);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSentenceList(List<StringStore> list) {
        sentences.clear();
        // addAll needs a non-null list; the cursor resets, and a post that is already pending
        // carries on from the new list's start.
        sentences.addAll(list);
        next = 0;
    }

    public void start() {
        // Dropping any pending post first keeps a second call to start from running two chains of
        // posts side by side.
        removeCallbacks(step);
        step.run();
    }

    /** The caption now shown, or null. */
    public CharSequence getCaption() {
        return getVisibility() == VISIBLE ? caption.getText() : null;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Example with three captions: they show at 0, 2 and 4 seconds; at 6 seconds next is
            // 3, so the view hides, or with loop the cursor goes back to 0. An empty list always
            // hides, even with loop, so get(0) is never reached.
            if (next >= sentences.size()) {
                if (!loop || sentences.isEmpty()) {
                    setVisibility(GONE);
                    return;
                }
                next = 0;
            }
            caption.setText(sentences.get(next++).getValue());
            setVisibility(View.VISIBLE);
            postDelayed(this, SHOW_MS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
