/*
 * Read-only model filled by the JSON parser: it has no setters, so every field comes from the
 * response. Fields the server omits keep Java defaults (null for the strings and lists, 0 for type
 * and userCount), so avatars and timingRooms need null checks before iterating.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.api.studygroup.bean.TimingRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * A group activity going on now (a task card: timing study, homework, check-in, topic), shown in
 * the recommended list and on the group chat's task panel. type is an ImContentType code; taskId
 * is the task's id, or the group's studyId for a recommended group.
 */
public class RecommendInfo {
    private int type;
    private String taskId;
    private String studyId;
    private String groupName;
    private String groupAvatar;
    private String content;
    private int userCount;
    private List<String> avatars;
    /**
     * Declared as an ArrayList, matching its getter, so callers get the concrete list type without
     * copying.
     */
    private ArrayList<TimingRoom> timingRooms;

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getContent() {
        return content;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public ArrayList<TimingRoom> getTimingRooms() {
        return timingRooms;
    }
}
