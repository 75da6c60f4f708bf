package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * A homework-marking task: how many students may hand in (limit), how many did (usedCount), how
 * many of those are still to be marked (todoCount), its price in fen and whether it has ended.
 */
public class Marking implements Serializable {
    private String id;
    private long createTime;
    private long expireTime;
    /**
     * Whole fen, so 1990 is 19.90 yuan.
     */
    private int price;
    private int limit;
    private int usedCount;
    private int todoCount;
    private boolean end;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
