/* Stand-in for the image picker library (com.xzh.imagepicker): how the picker shows a picture. */
package com.xzh.imagepicker.loader;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String path);
}
