/*
 * Holds a summary of system messages: how many are new, the text of the latest one and its time.
 * Values are filled through setters and read back through getters or toString.
 */
package com.zero.xbzx.module.system.message;

public class SystemMessageInfo {

    /*消息数量*/
    private int newMessageCount;

    /*最近一条消息内容*/
    private String latestMessageInfo;

    /*最近一条消息时间*/
    private long latestMessageTime;

    public long getLatestMessageTime() {
        return latestMessageTime;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    /**
     * The latest message text has no getter, so outside this class it can only be seen through
     * toString.
     */
    public void setLatestMessageInfo(String latestMessageInfo) {
        this.latestMessageInfo = latestMessageInfo;
    }

    public void setLatestMessageTime(long latestMessageTime) {
        this.latestMessageTime = latestMessageTime;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    @Override
    public String toString() {
        return "SystemMessageInfo{" +
                "newMessageCount=" + newMessageCount +
                ", latestMessageInfo='" + latestMessageInfo + '\'' +
                ", latestMessageTime=" + latestMessageTime +
                '}';
    }
}
