/*
 * A timing room that Android can pass through a Parcel. writeToParcel and the parcel constructor
 * move the fields in one fixed order, so both must change together.
 */
package com.zero.xbzx.api.studygroup.bean

import android.os.Parcel
import android.os.Parcelable

class TimingRoom() : Parcelable {
    var id: String? = null
    var username: String? = null
    var studyId: String? = null
    var day: String? = null
    var duration: Int? = null
    var status: Int = 0
    var doneCount: Int? = null
    var createTime: Long? = null
    var avatar: String? = null
    var likeCount: Int = 0
    var content: String? = null
    var nickName: String? = null
    var shareToGroup: Boolean? = null
    var studyDuration: Long? = null
    var groupType: Int = 200
    var bgIndex: Int = 0
    var client: Int = 1
    var isLiked: Boolean = false
    var noCommitLikeCount: Int = 0
    /**
     * Not written to the parcel, so a room rebuilt from a parcel has this null.
     */
    var likeList: MutableList<String>? = null

    /**
     * 记录是否显示结束学习界面
     */
    var isShowCompleteDialog = false

    /**
     * Nullable boxed fields use readValue with a safe cast, so a null written by writeValue comes
     * back as null, not as 0.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        username = parcel.readString()
        studyId = parcel.readString()
        day = parcel.readString()
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readInt()
        doneCount = parcel.readValue(Int::class.java.classLoader) as? Int
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        avatar = parcel.readString()
        likeCount = parcel.readInt()
        content = parcel.readString()
        nickName = parcel.readString()
        shareToGroup = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        studyDuration = parcel.readValue(Long::class.java.classLoader) as? Long
        groupType = parcel.readInt()
        bgIndex = parcel.readInt()
        client = parcel.readInt()
        // Booleans travel as one byte, where any nonzero value reads as true.
        isLiked = parcel.readByte() != 0.toByte()
        noCommitLikeCount = parcel.readInt()
        isShowCompleteDialog = parcel.readByte() != 0.toByte()
    }


    /**
     * Order and write method must match the constructor field by field. A single swap shifts every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(username)
        parcel.writeString(studyId)
        parcel.writeString(day)
        parcel.writeValue(duration)
        parcel.writeInt(status)
        parcel.writeValue(doneCount)
        parcel.writeValue(createTime)
        parcel.writeString(avatar)
        parcel.writeInt(likeCount)
        parcel.writeString(content)
        parcel.writeString(nickName)
        parcel.writeValue(shareToGroup)
        parcel.writeValue(studyDuration)
        parcel.writeInt(groupType)
        parcel.writeInt(bgIndex)
        parcel.writeInt(client)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeInt(noCommitLikeCount)
        parcel.writeByte(if (isShowCompleteDialog) 1 else 0)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static field that Android looks up to rebuild
     * parcels.
     */
    companion object CREATOR : Parcelable.Creator<TimingRoom> {
        override fun createFromParcel(parcel: Parcel): TimingRoom {
            return TimingRoom(parcel)
        }

        /**
         * Returns an array of nulls, which the framework fills.
         */
        override fun newArray(size: Int): Array<TimingRoom?> {
            return arrayOfNulls(size)
        }
    }


}
