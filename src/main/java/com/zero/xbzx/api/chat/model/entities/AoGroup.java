/*
 * Models one answer session and also serves as its stored row, so server fields and client-only
 * fields sit side by side. Identity is groupId alone: equals and hashCode read nothing else, so a
 * copy from the server matches the stored one whenever their groupIds agree. Gson maps the JSON
 * keys isQualityTest, isTeacherInvitedCache, isMiss and isSerTag onto fields without the is
 * prefix, and toJson writes them back under those keys. Several flags have two getters or two
 * setters for one field, so both bean naming styles reach it.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.google.gson.annotations.SerializedName;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.common.okhttp.GsonCreator;
import java.io.Serializable;

/**
 * One question-and-answer session between a student (username) and a teacher (recevier), as the
 * server sends it and as table AO_GROUP keeps it (one row per groupId). status is a TeacherStatus
 * number, payWay a PayWay type, money in fen. isTeacherInvitedCache marks a new question offered
 * to this teacher until cacheExpireTime; lastMessage is the newest message, not stored, nor are
 * teacherEval/studentEval (the two evaluations).
 */
public class AoGroup implements Serializable {
    /**
     * groupId is the key for equals and hashCode, and it is the id the chat calls take, such as
     * getChatMessageRecordList and communicate. Changing it while the group is in a HashSet or
     * HashMap makes it unreachable there.
     */
    private String groupId;
    /**
     * id and aoGroupId are strings separate from groupId and answerId, and equals ignores them.
     */
    private String id;
    /**
     * The id that getTeacherGroupInfo and giveUpQuestionResume take, kept apart from groupId.
     */
    private String answerId;
    private String aoGroupId;
    private String username;
    /**
     * The teacher's account, under the field name recevier that the data uses.
     */
    private String recevier;
    private String sender;
    private String groupName;
    private String groupAvatar;
    private String subjectvalue;
    private String education;
    private String method;
    /**
     * type and mode are int codes separate from status; each reads as 0 when absent.
     */
    private int type;
    private int status;
    private int payWay;
    /**
     * In fen, so 500 is 5.00 yuan.
     */
    private int money;
    private int result;
    private int mode;
    private int issues;
    private int scomment;
    private int tcomment;
    private int remarksFlag;
    private int vedioFlag;
    /**
     * picFlag is a String while remarksFlag and vedioFlag are ints, so it compares as text.
     */
    private String picFlag;
    private String picUrl;
    private String vedioUrl;
    private String thumbUrl;
    private String remark;
    private String favorId;
    private int callDuration;
    /** For a 星星月卡 session, the kind of star it earns (PayWay 红星 or 蓝星). */
    private int starType;
    private long createTime;
    private long updateTime;
    /**
     * submitTime and solveTime are plain longs, like createTime and updateTime, and read as 0
     * until set.
     */
    private long submitTime;
    private long solveTime;
    /**
     * Read together with teacherInvitedCache, whose offer runs until this time; 0 when unset.
     */
    private long cacheExpireTime;
    private long refreshTime;
    private long seqId;
    /**
     * newMessageCount and the newMessage flag are separate fields, so setting one leaves the other
     * as it was.
     */
    private int newMessageCount;
    /**
     * Without this annotation, Gson would look for the key qualityTest, so an isQualityTest key
     * would be ignored and the field would stay false.
     */
    @SerializedName("isQualityTest")
    private boolean qualityTest;
    @SerializedName("isTeacherInvitedCache")
    private boolean teacherInvitedCache;
    @SerializedName("isMiss")
    private boolean miss;
    /**
     * meetagain has no SerializedName, so Gson reads it from the key meetagain. Both isMeetagain
     * and getMeetagain read it.
     */
    private boolean meetagain;
    /**
     * Also unannotated, so its key is newMessage. It has two getters and one setter.
     */
    private boolean newMessage;
    @SerializedName("isSerTag")
    private boolean serTag;
    /**
     * lastMessage, teacherEval and studentEval are objects inside a Serializable class. Java
     * serialization of a group therefore needs their types to be serializable whenever they are
     * set.
     */
    private AoMessage lastMessage;
    private CommentRequestParams teacherEval;
    private CommentRequestParams studentEval;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAoGroupId() {
        return aoGroupId;
    }

    public void setAoGroupId(String aoGroupId) {
        this.aoGroupId = aoGroupId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRecevier() {
        return recevier;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public void setSubjectvalue(String subjectvalue) {
        this.subjectvalue = subjectvalue;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIssues() {
        return issues;
    }

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public int getScomment() {
        return scomment;
    }

    public void setScomment(int scomment) {
        this.scomment = scomment;
    }

    public int getTcomment() {
        return tcomment;
    }

    public void setTcomment(int tcomment) {
        this.tcomment = tcomment;
    }

    public int getRemarksFlag() {
        return remarksFlag;
    }

    public void setRemarksFlag(int remarksFlag) {
        this.remarksFlag = remarksFlag;
    }

    public int getVedioFlag() {
        return vedioFlag;
    }

    public void setVedioFlag(int vedioFlag) {
        this.vedioFlag = vedioFlag;
    }

    public String getPicFlag() {
        return picFlag;
    }

    public void setPicFlag(String picFlag) {
        this.picFlag = picFlag;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFavorId() {
        return favorId;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    public int getStarType() {
        return starType;
    }

    public void setStarType(int starType) {
        this.starType = starType;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public long getSolveTime() {
        return solveTime;
    }

    public void setSolveTime(long solveTime) {
        this.solveTime = solveTime;
    }

    public long getCacheExpireTime() {
        return cacheExpireTime;
    }

    public void setCacheExpireTime(long cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /**
     * The only getter for qualityTest.
     */
    public boolean getIsQualityTest() {
        return qualityTest;
    }

    /**
     * setIsQualityTest and setQualityTest write the same field, so either one works.
     */
    public void setIsQualityTest(boolean qualityTest) {
        this.qualityTest = qualityTest;
    }

    public void setQualityTest(boolean qualityTest) {
        this.qualityTest = qualityTest;
    }

    /**
     * The only getter for this flag; there is no getIsTeacherInvitedCache.
     */
    public boolean isTeacherInvitedCache() {
        return teacherInvitedCache;
    }

    /**
     * Both setters write teacherInvitedCache.
     */
    public void setIsTeacherInvitedCache(boolean teacherInvitedCache) {
        this.teacherInvitedCache = teacherInvitedCache;
    }

    public void setTeacherInvitedCache(boolean teacherInvitedCache) {
        this.teacherInvitedCache = teacherInvitedCache;
    }

    /**
     * getIsMiss and isMiss read the same field, and the two setters below write it.
     */
    public boolean getIsMiss() {
        return miss;
    }

    public boolean isMiss() {
        return miss;
    }

    public void setIsMiss(boolean miss) {
        this.miss = miss;
    }

    public void setMiss(boolean miss) {
        this.miss = miss;
    }

    public boolean isMeetagain() {
        return meetagain;
    }

    public boolean getMeetagain() {
        return meetagain;
    }

    public void setMeetagain(boolean meetagain) {
        this.meetagain = meetagain;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public boolean getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    /**
     * serTag has both getter styles and both setter styles, all acting on one field.
     */
    public boolean getIsSerTag() {
        return serTag;
    }

    public boolean isSerTag() {
        return serTag;
    }

    public void setIsSerTag(boolean serTag) {
        this.serTag = serTag;
    }

    public void setSerTag(boolean serTag) {
        this.serTag = serTag;
    }

    public CommentRequestParams getTeacherEval() {
        return teacherEval;
    }

    public void setTeacherEval(CommentRequestParams teacherEval) {
        this.teacherEval = teacherEval;
    }

    public CommentRequestParams getStudentEval() {
        return studentEval;
    }

    public void setStudentEval(CommentRequestParams studentEval) {
        this.studentEval = studentEval;
    }

    public AoMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(AoMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /** Groups are the same when their groupId is. */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses and rejects null. A group whose groupId is null
        // equals no other group, so two such groups never merge in a set.
        return o instanceof AoGroup && groupId != null && groupId.equals(((AoGroup) o).groupId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal groupIds give equal hashes, and a null groupId hashes to 0.
        return groupId == null ? 0 : groupId.hashCode();
    }
}
