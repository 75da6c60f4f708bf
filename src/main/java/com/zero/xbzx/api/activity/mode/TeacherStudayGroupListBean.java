/*
 * Describes one group member. After parsing, only id and groupId can be set, and the class is
 * Serializable, so a member can be written with Java serialization.
 */
package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;

/** A member of a group: id is the member's username, groupId the group's studyId; role 8 the owner. */
public class TeacherStudayGroupListBean implements Serializable {
    private String id;
    private String groupId;
    private String nickname;
    private String avatar;
    private int role;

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

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Compare with 8 to find the owner. An absent role reads as 0, which is not the owner.
     */
    public int getRole() {
        return role;
    }
}
