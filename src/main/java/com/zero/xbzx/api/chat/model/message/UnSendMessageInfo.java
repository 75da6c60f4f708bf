/*
 * Keeps a pending socket emission as plain strings. event names what to emit, and data carries the
 * payload already turned into text, so the row holds no typed message object. messageId and
 * groupId tie the row to the message and its session. id is a boxed Long that can be null, and
 * createTime reads 0 until set.
 */
package com.zero.xbzx.api.chat.model.message;

/**
 * A message that could not go out while the socket was down (table UN_SEND_MESSAGE_INFO): the
 * socket event and its data, kept until it is sent again.
 */
public class UnSendMessageInfo {
    private Long id;
    private String messageId;
    private String groupId;
    private String event;
    private String data;
    private long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
