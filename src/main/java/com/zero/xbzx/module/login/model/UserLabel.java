package com.zero.xbzx.module.login.model;

/** A teacher's subjects as saved: "221" college student or "222" career teacher, and label values. */
public class UserLabel {
    private String academic;
    private String[] labels;

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }
}
