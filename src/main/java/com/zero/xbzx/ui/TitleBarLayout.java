package com.zero.xbzx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zero.xbzx.R;

/**
 * A screen's title bar (layout custom_title_bar): the back control on the left and a text action
 * on the right.
 */
public class TitleBarLayout extends FrameLayout {
    private final View leftIconView;
    private final TextView rightTitleView;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar, this, true);
        leftIconView = findViewById(R.id.custom_title_bar_left_icon);
        rightTitleView = findViewById(R.id.custom_title_bar_right_title);
    }

    public View getLeftIconView() {
        return leftIconView;
    }

    public TextView getRightTitleView() {
        return rightTitleView;
    }
}
