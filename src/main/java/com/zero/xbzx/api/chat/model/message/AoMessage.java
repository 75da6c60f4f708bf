/*
 * Holds one session message as a Serializable bean that is stored, compared and sent as JSON.
 * toJson writes all non-transient fields with the shared Gson from GsonCreator, the nested media
 * and remark objects included. equals and hashCode depend on id alone, so sets and maps keep one
 * entry per id. Each boolean has both an is- and a get-style reader of the same field, and the
 * unread flag also has two setters.
 */
package com.zero.xbzx.api.chat.model.message;

import com.google.gson.annotations.SerializedName;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.common.okhttp.GsonCreator;
import java.io.Serializable;

/**
 * One chat message of a session (table AO_MESSAGE, keyed by its id). sender is the session's
 * student and recevier its teacher whoever wrote it; orderNum tells the writer (1 the student, 2 the
 * teacher). sendState: 0 sent, 1 sending, 2 failed. flag 2 marks a withdrawn message.
 * isNewMessage marks a message not yet read. prossShow, progress and againSend are the screen's.
 */
public class AoMessage implements Serializable {
    private String id;
    private String groupId;
    private String sender;
    private String recevier;
    private ImContentType type;
    private String message;
    private long createTime;
    private int orderNum;
    private int sendState;
    private int flag;
    private boolean vflag;
    private long seqId;
    private int issues;
    /**
     * Because of this annotation, Gson reads and writes the JSON key isNewMessage for the
     * newMessage field; getIsNewMessage, isNewMessage, setIsNewMessage and setNewMessage all touch
     * this one field.
     */
    @SerializedName("isNewMessage")
    private boolean newMessage;
    private int isVisible;
    private String username;
    private int bonus;
    /**
     * The payload objects are held and returned by reference, so changing a returned PicInfo
     * changes this message.
     */
    private PicInfo picInfo;
    private AudioInfo audioInfo;
    private VideoInfo videoInfo;
    private RemarksInfo remarksInfo;
    /**
     * These screen fields are not transient, so toJson and Java serialization carry them along
     * with the server fields.
     */
    private boolean prossShow;
    private int progress;
    private boolean againSend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecevier() {
        return recevier;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public ImContentType getType() {
        return type;
    }

    public void setType(ImContentType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isVflag() {
        return vflag;
    }

    public boolean getVflag() {
        return vflag;
    }

    public void setVflag(boolean vflag) {
        this.vflag = vflag;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public int getIssues() {
        return issues;
    }

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public boolean getIsNewMessage() {
        return newMessage;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setIsNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public RemarksInfo getRemarksInfo() {
        return remarksInfo;
    }

    public void setRemarksInfo(RemarksInfo remarksInfo) {
        this.remarksInfo = remarksInfo;
    }

    public boolean isProssShow() {
        return prossShow;
    }

    public boolean getProssShow() {
        return prossShow;
    }

    public void setProssShow(boolean prossShow) {
        this.prossShow = prossShow;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isAgainSend() {
        return againSend;
    }

    public boolean getAgainSend() {
        return againSend;
    }

    public void setAgainSend(boolean againSend) {
        this.againSend = againSend;
    }

    /**
     * Serializes through the Gson instance that GsonCreator.getGson() returns, so any naming or
     * null rules set on that instance apply here.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /** Two messages are the same when their ids are (a message is kept once under its id). */
    @Override
    public boolean equals(Object o) {
        // The same-reference check comes first, so a message whose id is null still equals itself.
        if (this == o) {
            return true;
        }
        // A null id makes this unequal to every other object: two unsent messages that both lack
        // an id never match. An AoMessage subclass with the same id does match, because instanceof
        // accepts subclasses.
        if (!(o instanceof AoMessage) || id == null) {
            return false;
        }
        // Only the id counts: a sending copy with sendState 1 and the server's copy with sendState
        // 0, both with id "m1", are equal.
        return id.equals(((AoMessage) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the id's hash, or 0 for a null id, so equal messages always share a hash, as
        // HashMap and HashSet require.
        return id == null ? 0 : id.hashCode();
    }
}
