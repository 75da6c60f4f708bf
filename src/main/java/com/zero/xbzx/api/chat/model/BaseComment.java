/*
 * Holds the fields every comment shares; GroupComment extends it with the record the comment sits
 * on and the comment it answers. All fields are settable, so a comment can be built in code as
 * well as parsed. Being Serializable, it can go through Java serialization.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

/** A member's comment: who wrote it, what and when (GroupComment on a record, TopicComment on a topic). */
public class BaseComment implements Serializable {
    /**
     * The comment's own id, separate from username, which names the comment's writer.
     */
    private String id;
    private String username;
    private String avatar;
    private String nickname;
    private String content;
    /**
     * Held as a long, and 0 when unset.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
