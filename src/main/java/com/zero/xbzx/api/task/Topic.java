/*
 * A topic that can be passed between Android components as a Parcelable. writeToParcel flattens
 * the seven fields, and the Parcel constructor reads them back. With no setters, the fields get
 * values only from a Parcel or from code writing them directly. Both sides must keep the same
 * field order and types, because a Parcel is read by position.
 */
package com.zero.xbzx.api.task;

import android.os.Parcel;
import android.os.Parcelable;

/** A discussion topic of a group, as listed on the together tab. */
public class Topic implements Parcelable {
    private String id;
    private String studyId;
    private String content;
    private String avatar;
    private String nickname;
    private int viewsCount;
    private long createTime;

    /**
     * Leaves every String null and both numbers 0.
     */
    public Topic() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the int, then the long.
     * Reordering either side shifts every later value.
     */
    protected Topic(Parcel in) {
        id = in.readString();
        studyId = in.readString();
        content = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        viewsCount = in.readInt();
        createTime = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a Topic, or an array of them,
     * from a Parcel.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(studyId);
        dest.writeString(content);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(viewsCount);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public long getCreateTime() {
        return createTime;
    }
}
