package com.zero.xbzx.api.user.model;

import java.io.Serializable;

/** The result of an ability test of one subject: its status (the test group's result code) and the reviewer's words. */
public class SubjectAbility implements Serializable {
    private int status;
    private String description;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
