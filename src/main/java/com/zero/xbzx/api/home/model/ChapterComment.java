/*
 * Serves postComment in both directions. chapterId, username, nickname, avatar, content and client
 * have setters, for the comment the client fills in. id and createTime have only getters, so they
 * come only from a parsed response; until then id is null and createTime is 0.
 */
package com.zero.xbzx.api.home.model;

/** A comment on a chapter; client 1 is the teacher app. */
public class ChapterComment {
    private String id;
    private String chapterId;
    private String username;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * An int code, 0 until setClient is called; this class does not check its value.
     */
    private int client;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public long getCreateTime() {
        return createTime;
    }
}
