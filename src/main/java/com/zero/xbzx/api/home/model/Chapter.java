/*
 * Holds a parsed chapter with getters only, except commentCount, the single field the client can
 * change after parsing. Identity rests on id alone.
 */
package com.zero.xbzx.api.home.model;

import java.util.Objects;

/** One video of a course; the server gives its video URL only when it may be played. */
public class Chapter {
    private String id;
    private String courseId;
    private String title;
    private String introduction;
    private String cover;
    private String videoUrl;
    private boolean free;
    private int playCount;
    private int commentCount;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isFree() {
        return free;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Two chapters are equal when their ids are, whatever their titles or counts. Two with null
     * ids also compare equal, since Objects.equals(null, null) is true.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Chapter && Objects.equals(id, ((Chapter) o).id);
    }

    /**
     * Consistent with equals: hashes id only, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
