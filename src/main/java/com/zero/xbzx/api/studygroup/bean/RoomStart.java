/*
 * Event payload naming a room and its new star total. count is a boxed Integer, so it may be null,
 * and unboxing it then throws.
 */
package com.zero.xbzx.api.studygroup.bean;

/**
 * A timing room's star count after someone starred it ("starUpEvent").
 */
public class RoomStart {
    private String roomId;
    private Integer count;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
