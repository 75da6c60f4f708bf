/*
 * Mutable model used three ways: parsed from the API, stored as a STUDY_GROUP row, and drawn as a
 * list row with local unread state and the last chat message attached. Getters and setters do no
 * checks, so any value, including null or a negative count, is stored as given. It is Serializable
 * so a whole group can be passed between screens; itemBackgroundColor is transient, while
 * lastChatMessage is written out with the group.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * A study group as the server sends it and as the STUDY_GROUP table keeps it (one row per
 * studyId), with the local unread state and last message added by the group lists. type: 0 新手
 * (official), 100 自律, 200 作业, 300 自律 (managed).
 */
public class StudyGroup implements Serializable {
    /**
     * studyId is the key: it names the table row and is the value every studyId parameter in the
     * group APIs takes, while id is a separate value kept alongside it.
     */
    private String studyId;
    private String id;
    private int type;
    private String groupName;
    private String description;
    private String avatar;
    /**
     * Invite code; StudentActivityApi.seeacherGroupApi looks a group up by this value.
     */
    private String code;
    private String serviceObject;
    private String serviceGrade;
    private List<String> serviceSubjects;
    private String target;
    private String province;
    private String city;
    private String identity;
    private String realname;
    /** The owner's username. */
    private String username;
    /**
     * Member count; removing a member through TeacherActivityApi.deleteStuduyUser answers with a
     * group whose total can replace this one.
     */
    private int total;
    private long createTime;
    private long updateTime;
    /**
     * Kept apart from createTime and updateTime; all three are plain longs, and no unit is
     * enforced here.
     */
    private long refreshTime;
    /**
     * Set by the group lists on top of the parsed data; it is 0 by default, so a freshly parsed
     * group shows no unread count until a list fills it in.
     */
    private int unReadCount;
    private boolean haveUnReadAction;
    /** The running task's text and id (a check-in task of a 自律 group). */
    private String content;
    private String taskId;
    /**
     * Task counts for the group, one field each for marking, sign, topic and timing tasks, 0 when
     * the response omits them.
     */
    private int markingCount;
    private int signTaskCount;
    private int topicCount;
    private int timingCount;
    /**
     * A count, whereas StudentActivityApi.existTodoCount answers only true or false for a group.
     */
    private int todoCount;
    /** Whether the user is a member (recommended lists). */
    private boolean isFavor;
    /**
     * Null until a list attaches one. Java serialisation writes it along with the group, so
     * writing a group with this field set throws NotSerializableException unless
     * StudyGroupChatMessage is Serializable.
     */
    private StudyGroupChatMessage lastChatMessage;
    /**
     * transient: Java serialisation skips it, so a group read back from a serialised extra has 0
     * here, and the color must be set again before drawing.
     */
    private transient int itemBackgroundColor;

    public String getStudyId() {
        return studyId;
    }

    /**
     * Changing studyId changes which STUDY_GROUP row and which group API calls this object refers
     * to.
     */
    public void setStudyId(String studyId) {
        this.studyId = studyId;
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(String serviceObject) {
        this.serviceObject = serviceObject;
    }

    public String getServiceGrade() {
        return serviceGrade;
    }

    public void setServiceGrade(String serviceGrade) {
        this.serviceGrade = serviceGrade;
    }

    public List<String> getServiceSubjects() {
        return serviceSubjects;
    }

    public void setServiceSubjects(List<String> serviceSubjects) {
        this.serviceSubjects = serviceSubjects;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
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

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Accepts any int; callers must keep it at 0 or above themselves.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isHaveUnReadAction() {
        return haveUnReadAction;
    }

    public void setHaveUnReadAction(boolean haveUnReadAction) {
        this.haveUnReadAction = haveUnReadAction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getMarkingCount() {
        return markingCount;
    }

    public void setMarkingCount(int markingCount) {
        this.markingCount = markingCount;
    }

    public int getSignTaskCount() {
        return signTaskCount;
    }

    public void setSignTaskCount(int signTaskCount) {
        this.signTaskCount = signTaskCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getTimingCount() {
        return timingCount;
    }

    public void setTimingCount(int timingCount) {
        this.timingCount = timingCount;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    /**
     * These accessors drop the is prefix of isFavor, so a bean-style tool sees a property named
     * favor.
     */
    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public StudyGroupChatMessage getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(StudyGroupChatMessage lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public int getItemBackgroundColor() {
        return itemBackgroundColor;
    }

    public void setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
    }
}
