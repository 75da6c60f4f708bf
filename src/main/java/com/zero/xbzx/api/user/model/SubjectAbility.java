/*
 * Serializable row with two constructors. The no-argument one serves code that fills fields one by
 * one through the setters. The full one builds a row in one step. With no serialVersionUID
 * declared, changing the fields changes the computed one.
 */
package com.zero.xbzx.api.user.model;

import java.io.Serializable;

/**
 * The result of the ability test of one subject (table SUBJECT_ABILITY, one row a subject): the
 * subject, its status (the test's result code, TestResult) and the reviewer's words.
 */
public class SubjectAbility implements Serializable {
    private String subject;
    private int status;
    private String description;

    /**
     * Leaves subject and description null and status 0.
     */
    public SubjectAbility() {
    }

    public SubjectAbility(String subject, int status, String description) {
        this.subject = subject;
        this.status = status;
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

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
