// Stand-in for ShadowLayout (com.lihang:ShadowLayout, JitPack only): a FrameLayout that draws a
// soft grey edge around its children.
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame with a light grey rounded outline standing for the shadow. */
public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub the attributes reach only FrameLayout, so ShadowLayout's own shadow colour,
        // radius and offset attributes have no effect. The library draws a blurred shadow from
        // them, not this fixed grey outline.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable edge = new GradientDrawable();
        edge.setCornerRadius(8 * density);
        edge.setStroke(Math.max(1, Math.round(density)), Color.parseColor("#22000000"));
        setBackground(edge);
        int pad = Math.round(2 * density);
        setPadding(pad, pad, pad, pad);
    }
}
