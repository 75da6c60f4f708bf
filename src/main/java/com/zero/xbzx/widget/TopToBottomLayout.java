/*
 * A vertical LinearLayout in which collapse hides every child except the first, expand shows them
 * again, and a flag records which of the two was called last.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel that folds up to its first child (the header) and unfolds to show all of them
 * (collapse / expand).
 */
public class TopToBottomLayout extends LinearLayout {
    /**
     * Starts false whatever the children's actual visibility; children added later change only on
     * the next collapse or expand.
     */
    private boolean collapsed;

    public TopToBottomLayout(Context context) {
        this(context, null);
    }

    public TopToBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void expand() {
        setBodyVisibility(View.VISIBLE);
        collapsed = false;
    }

    public void collapse() {
        setBodyVisibility(View.GONE);
        collapsed = true;
    }

    private void setBodyVisibility(int visibility) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
