/*
 * Plain bean for wallet records that does not implement Serializable. The seven-argument
 * constructor fills every field in one call, in the order id, type, typeMessage, money, star,
 * createTime, isNewMessage. The empty constructor leaves the strings null, the numbers 0 and the
 * flag false for setters to fill.
 */
package com.zero.xbzx.api.chat.model.entities;

/**
 * One wallet record (table PAY_ORDER): what happened (type and its text), the money in fen that it
 * moved (negative when it left the account) or, for a star record, the stars and their kind, and
 * when. isNewMessage marks a wallet notice not yet read.
 */
public class PayOrder {
    private String id;
    private int type;
    private String typeMessage;
    /**
     * Signed fen: -500 records 5.00 yuan leaving the account, and 500 the same amount coming in.
     */
    private int money;
    /** "红星" or "蓝星" for a star record; null for money. */
    private String star;
    private long createTime;
    /**
     * Read and written through getIsNewMessage and setIsNewMessage rather than an is-prefixed
     * accessor.
     */
    private boolean isNewMessage;

    public PayOrder() {
    }

    /**
     * typeMessage and star are both Strings, so swapping them in a call still compiles.
     */
    public PayOrder(String id, int type, String typeMessage, int money, String star, long createTime, boolean isNewMessage) {
        this.id = id;
        this.type = type;
        this.typeMessage = typeMessage;
        this.money = money;
        this.star = star;
        this.createTime = createTime;
        this.isNewMessage = isNewMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeMessage() {
        return typeMessage;
    }

    public void setTypeMessage(String typeMessage) {
        this.typeMessage = typeMessage;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }
}
