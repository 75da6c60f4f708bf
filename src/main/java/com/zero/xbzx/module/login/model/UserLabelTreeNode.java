package com.zero.xbzx.module.login.model;

import java.util.List;

/**
 * A node of the grade/subject label tree (kept as it came by StudentInfoCache): a stage with its
 * subjects, or a subject label; selected is non-zero for the user's own labels.
 */
public class UserLabelTreeNode {
    private String labelName;
    private String labelValue;
    private int selected;
    private List<UserLabelTreeNode> children;

    public String getLabelName() {
        return labelName;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<UserLabelTreeNode> getChildren() {
        return children;
    }
}
