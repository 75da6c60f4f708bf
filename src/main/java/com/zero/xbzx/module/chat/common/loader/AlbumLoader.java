/*
 * Adapts the image picker's loader interface to Glide, loading each path into the given view,
 * which Glide.with ties to that view's lifecycle.
 */
package com.zero.xbzx.module.chat.common.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xzh.imagepicker.loader.ImageLoader;

/** Shows the image picker's pictures with Glide. */
public class AlbumLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }
}
