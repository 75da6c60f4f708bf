/*
 * Behaves as Glide's CircleCrop, adding only a constructor that takes a Context.
 */
package com.zero.xbzx.widget;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Glide's circle crop, made with the context the callers hold. */
public class CircleCropTransform extends CircleCrop {
    public CircleCropTransform(Context context) {
        super();
    }
}
