/*
 * Describes one tappable banner or entry. Every field is settable, and the class is Serializable,
 * so an entry can be passed on through Java serialization.
 */
package com.zero.xbzx.api.app.mode;

import java.io.Serializable;

/**
 * A banner or an activity entry: its picture (url; thumbnail for the small entry), title and what
 * a tap does: type 0 opens the web page targetUrl, 2 plays the video targetUrl (6 and 7 are the
 * user centre's invitation banners).
 */
public class Action implements Serializable {
    /**
     * The type is boxed, so it is null when the data has no type. Unboxing it to int then throws
     * NullPointerException, so check for null before switching on it.
     */
    private Integer type;
    private String title;
    private String url;
    private String thumbnail;
    private String targetUrl;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
