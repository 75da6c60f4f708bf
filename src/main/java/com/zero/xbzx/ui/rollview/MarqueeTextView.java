/*
 * A TextSwitcher that rotates through a list of strings. A Runnable on the main looper advances
 * index every INTERVAL ms and posts itself again while there are at least two texts; with fewer,
 * the chain stops. initMarqueeTextView replaces the list and restarts the cycle,
 * addMarqueeTextView appends to it, and detaching from the window cancels the chain. A tap
 * anywhere on the view goes to the current listener.
 */
package com.zero.xbzx.ui.rollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shows its texts one after another, each for a few seconds, like a notice board. */
public class MarqueeTextView extends TextSwitcher {
    private static final long INTERVAL = 3000L;
    private final List<String> texts = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private MarqueeTextViewClickListener listener;
    /**
     * Every run is posted through handler, so the chain runs only on the main thread. The size
     * check ends the chain once fewer than two texts remain.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.size() > 1) {
                // The index wraps around the list. For example, with 3 texts and index 2, (2 + 1)
                // % 3 = 0 brings back the first.
                index = (index + 1) % texts.size();
                // setText swaps to the other child view, using the switcher's in and out
                // animations if any are set.
                setText(texts.get(index));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView text = new TextView(context);
            text.setSingleLine(true);
            // 12 is in sp, the default unit of setTextSize.
            text.setTextSize(12);
            return text;
        });
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /** Shows these texts instead of the ones before. */
    public void initMarqueeTextView(String[] data, MarqueeTextViewClickListener listener) {
        this.listener = listener;
        texts.clear();
        if (data != null) {
            texts.addAll(Arrays.asList(data));
        }
        index = 0;
        // Removing first keeps a single chain running. Without it, each init would add another
        // chain and the texts would switch faster.
        handler.removeCallbacks(next);
        // setCurrentText changes the text without animation. An empty list shows "".
        setCurrentText(texts.isEmpty() ? "" : texts.get(0));
        handler.postDelayed(next, INTERVAL);
    }

    /** Adds a text to the ones shown in turn. */
    public void addMarqueeTextView(String text) {
        if (text == null) {
            return;
        }
        texts.add(text);
        // The first text is shown at once. A single text never rotates, so no timer is started for
        // it.
        if (texts.size() == 1) {
            setCurrentText(text);
        } else {
            // Each added text restarts the timer, so the next switch comes a full INTERVAL after
            // the add. It also starts the chain once a second text arrives.
            handler.removeCallbacks(next);
            handler.postDelayed(next, INTERVAL);
        }
    }

    /** The text shown now. */
    public CharSequence getCurrentText() {
        // The text is read from the list at index, not from the child view.
        return texts.isEmpty() ? "" : texts.get(index);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The chain is stopped when the view detaches. Reattaching doesn't restart it; only the
        // next init or a later add does.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
