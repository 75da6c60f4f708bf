/*
 * Stand-in for KsgLikeView (com.kaisengao.likeview.like, JitPack only): a frame from whose bottom
 * a heart floats up and fades each time one is added; the hearts are the pictures registered.
 * The short names the code calls are kept: b(int) = addLikeImage, a() = addFavor.
 */
package com.kaisengao.likeview.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KsgLikeView extends FrameLayout {
    private final List<Integer> images = new ArrayList<>();
    private final Random random = new Random();

    public KsgLikeView(Context context) {
        this(context, null);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers a heart picture (addLikeImage). */
    public void b(int resId) {
        images.add(resId);
    }

    /** Floats up one heart, a registered picture at random (addFavor). */
    public void a() {
        if (images.isEmpty()) {
            return;
        }
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(images.get(random.nextInt(images.size())));
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The heart rises straight up and fades over 1.5 s in this stub. The library's hearts
        // drift up along a curved, randomised path.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(1500)
                .withEndAction(() -> removeView(heart)).start();
    }
}
