/*
 * A FrameLayout that inflates the shared title bar into itself and keeps its five child views. The
 * views are looked up once in the constructor, and screens set text, icons and clicks on them
 * through the getters. Apart from the background colour, the class has no behaviour of its own.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;

/**
 * A screen's title bar (layout custom_title_bar): the back control on the left, the title in the
 * middle, and a text action or icons on the right.
 */
public class TitleBarLayout extends FrameLayout {
    private final ImageView leftIconView;
    private final TextView rightTitleView;
    private final TextView centerTitleView;
    private final ImageView rightIconView;
    private final ImageView rightIconExtView;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this frame, so the lookups below
        // must come after the inflate. A view missing from the layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar, this, true);
        leftIconView = findViewById(R.id.custom_title_bar_left_icon);
        rightTitleView = findViewById(R.id.custom_title_bar_right_title);
        centerTitleView = findViewById(R.id.custom_title_bar_center_title);
        rightIconView = findViewById(R.id.custom_title_bar_right_icon);
        rightIconExtView = findViewById(R.id.custom_title_bar_right_ext_icon);
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getRightTitleView() {
        return rightTitleView;
    }

    public TextView getCenterTitleView() {
        return centerTitleView;
    }

    public ImageView getRightIconView() {
        return rightIconView;
    }

    public ImageView getRightIconExtView() {
        return rightIconExtView;
    }

    /** The colour behind the bar's top (the status bar area, where the bar reaches under it). */
    public void setTitleBarTopBackgroundColor(int color) {
        // Sets the background of the whole frame; the colour shows only where the inflated
        // children leave it uncovered.
        setBackgroundColor(color);
    }
}
