/*
 * Serializable bean of three strings with unchecked getters and setters; it travels inside
 * AoMessage as remarksInfo.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * A teacher's remark on a student's homework: the score, its title and the words.
 */
public class RemarksInfo implements Serializable {
    /**
     * Text rather than a number, so badges such as RemarkStatus's "A++" fit.
     */
    private String score;
    private String title;
    private String content;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
