/*
 * Holds a voice message's four text fields behind plain getters and setters that check nothing, so
 * every field is null until set and callers must parse the duration text themselves.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * A chat voice message: its URL, the local file, its length in seconds (as text) and the
 * upload key.
 */
public class AudioInfo implements Serializable {
    /**
     * Serializable matters here because AoMessage, itself Serializable, holds an AudioInfo field,
     * and Java serialization of a message fails on a member that is not serializable.
     */
    private String audioUrl;
    private String localFilePath;
    private String duration;
    private String keyHash;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getKeyHash() {
        return keyHash;
    }

    public void setKeyHash(String keyHash) {
        this.keyHash = keyHash;
    }
}
