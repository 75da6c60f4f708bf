/*
 * A read-only start-up ad filled by reflective deserialization. showTime is an int in seconds: a
 * value of 3 keeps the ad up for three seconds, and an absent value reads as 0.
 */
package com.zero.xbzx.api.app.mode;

import java.io.Serializable;

/** The start-up ad: its picture, the page it links to and how many seconds it shows. */
public class CommerInfo implements Serializable {
    private String imageUrl;
    private String linkUrl;
    private int showTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getShowTime() {
        return showTime;
    }
}
