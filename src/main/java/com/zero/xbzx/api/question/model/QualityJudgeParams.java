/*
 * Carries one teacher's verdict on a quality-tested answer. Each field is set through its setter
 * and read back unchanged, and nothing is checked here. isPraise and star accept any int, so
 * keeping them to their allowed values is left to the code that fills them.
 */
package com.zero.xbzx.api.question.model;

/** A teacher's judgement of an answer under quality test: good (1) or not (2), stars, tags, reason. */
public class QualityJudgeParams {
    private String groupId;
    private int isPraise;
    private int star;
    /**
     * Holds all the tags in one String; how several tags are joined is not fixed by this class.
     */
    private String features;
    private String remark;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
