/*
 * Plain bean for a resume point: the two-argument constructor sets both fields at once, and the
 * empty one leaves key null and progress 0.
 */
package com.zero.xbzx.api.chat.model.entities;

/** Where playing a video stopped (table VIDEO_PLAY_RECORD): key is the chapter id, progress in ms. */
public class VideoPlayRecord {
    private String key;
    /**
     * For example, 90000 means playing stopped at 1 min 30 s.
     */
    private long progress;

    public VideoPlayRecord() {
    }

    public VideoPlayRecord(String key, long progress) {
        this.key = key;
        this.progress = progress;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
