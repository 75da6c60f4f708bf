/*
 * A read-only record of one homework: the student, subject, text and pictures, the status and
 * price, and the times it was made and last changed. There are no setters, so only reflective
 * deserialization fills it, and a status change means reading the homework from the data again.
 */
package com.zero.xbzx.api.chat.model;

import java.util.List;

/** A student's homework sent for grading (a group task's or a paid one from the square). */
public class RemarksGroup {
    private String id;
    private String nickname;
    private String avatar;
    private String education;
    private String subjectvalue;
    private String description;
    /**
     * The homework's pictures; null when the data has none.
     */
    private List<String> imageUrls;
    /** A RemarksStatus code. */
    private int status;
    /** The price in hundredths of a yuan. */
    private int money;
    /** The student's reason for a refund request. */
    private String cause;
    /**
     * Whether the homework is favoured; false when absent.
     */
    private boolean favour;
    private long createTime;
    private long updateTime;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEducation() {
        return education;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The price in hundredths of a yuan, so 990 is 9.90 yuan.
     */
    public int getMoney() {
        return money;
    }

    public String getCause() {
        return cause;
    }

    public boolean isFavour() {
        return favour;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
