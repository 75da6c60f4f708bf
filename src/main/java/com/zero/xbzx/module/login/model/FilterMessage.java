package com.zero.xbzx.module.login.model;

/** A session whose offers are no longer shown (kept in the filter list after giving it up). */
public class FilterMessage {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
