/*
 * Rebuilds a row of up to four round avatars on each setMemberUrls call, loading each URL with a
 * group placeholder.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.ui.RoundImageView;

import java.util.List;

/** A few members' avatars overlapping in a row (at most four shown). */
public class FoldMemberLayout extends FrameLayout {
    private static final int MAX = 4;

    public FoldMemberLayout(Context context) {
        this(context, null);
    }

    public FoldMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMemberUrls(List<String> urls) {
        // Old avatars are removed first; urls must not be null.
        removeAllViews();
        // 24 dp converted to pixels; at density 2 that is 48 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < Math.min(MAX, urls.size()); i++) {
            ImageView avatar = new RoundImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Each avatar starts two thirds of a width after the previous one, so neighbours
            // overlap by a third: at 48 px the offsets are 0, 32, 64 and 96, and later avatars are
            // drawn on top.
            params.leftMargin = i * size * 2 / 3;
            addView(avatar, params);
            ImageLoader.loadImage(urls.get(i), avatar, R.drawable.groups_avatar_default);
        }
    }
}
