/*
 * Holds one member's record on a group task. Every field is settable, and the class is
 * Serializable for Java serialization. taskId ties the record to its task, and comments holds the
 * GroupComment entries shown under it. Likes are kept in two fields, the count favour and the
 * viewer's own flag isFavour, and an overloaded setter writes each one.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;
import java.util.List;

/** One member's record on a group task (a clock-in, a sign, a timing): who, when, what was posted, its likes
 * (favour: how many; isFavour: whether the viewer likes it) and its latest comments. */
public class UploadGroupJob implements Serializable {
    private String id;
    private String taskId;
    private String username;
    private String nickname;
    private String avatar;
    private String description;
    private List<String> imageUrls;
    private int status;
    private long duration;
    private long createTime;
    /**
     * The like count: getFavour reads it and setFavour(int) writes it.
     */
    private int favour;
    /**
     * The viewer's own like: isFavour reads it and setFavour(boolean) writes it.
     */
    private boolean isFavour;
    private List<GroupComment> comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFavour() {
        return favour;
    }

    /**
     * The argument type picks the overload: setFavour(5) sets the count to 5 and leaves isFavour
     * as it was.
     */
    public void setFavour(int favour) {
        this.favour = favour;
    }

    public boolean isFavour() {
        return isFavour;
    }

    /**
     * setFavour(true) marks the viewer's like without changing the count. Showing a new like
     * therefore takes both setFavour(true) and setFavour(count + 1).
     */
    public void setFavour(boolean isFavour) {
        this.isFavour = isFavour;
    }

    public List<GroupComment> getComments() {
        return comments;
    }

    public void setComments(List<GroupComment> comments) {
        this.comments = comments;
    }
}
