/*
 * Serves both directions of EvaluationApi. commentStudent sends it as the request body, and
 * getTeacherEvaluateResult and getStudentEvaluateResult answer with one per session, keyed by
 * groupId. Every field has a getter and setter. Ints and booleans read 0 and false until set, and
 * strings read null.
 */
package com.zero.xbzx.api.evaluation;

import java.io.Serializable;

/** One evaluation of a question session: the stars, the tags (comma-separated features) and a remark, from one user to the other. */
public class CommentRequestParams implements Serializable {
    private int star;
    /**
     * One string, not a list. A caller with several tags joins them itself, since nothing here
     * splits or joins them.
     */
    private String features;
    /**
     * An int despite the is prefix, so its accessors are getIsPraise and setIsPraise. This class
     * puts no limit on its values.
     */
    private int isPraise;
    private String evaluation;
    private String remark;
    private String fromUser;
    private String toUser;
    private String groupId;
    /**
     * False unless set, so an evaluation built without setAnonymous is not anonymous.
     */
    private boolean anonymous;
    /** The teacher's appeal of this evaluation, once made. */
    private String appeal;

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

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }
}
