/* Stand-in for the image picker library (com.xzh.imagepicker): a picked picture or video. */
package com.xzh.imagepicker.model;

import java.io.Serializable;

public class MediaItem implements Serializable {
    private final String path;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
