/*
 * Implements Parcelable. writeToParcel writes the thirteen fields in one fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Booleans travel
 * as the ints 1 and 0. Price is an int, so 1990 fen stands for 19.90 yuan. Two setFavour overloads
 * share a name but set different fields.
 */
package com.zero.xbzx.api.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded course as the server lists it: price in fen, counts, and for the logged-in user
 * whether it is bought and favoured. Passed to the detail screen as the "info" extra.
 */
public class Course implements Parcelable {
    private String id;
    private String title;
    private String subtitle;
    private String cover;
    private String subjectValue;
    private int price;
    private int chapterCount;
    private int playCount;
    private int favour;
    private boolean isFavour;
    private boolean purchased;
    private boolean tryAndSee;
    private long expireTime;

    public Course() {
    }

    /**
     * Reads strictly in writeToParcel's order, since a Parcel carries no field names. A null
     * string written by writeString comes back as null.
     */
    protected Course(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        cover = in.readString();
        subjectValue = in.readString();
        price = in.readInt();
        chapterCount = in.readInt();
        playCount = in.readInt();
        favour = in.readInt();
        // Any non-zero int reads as true, matching the 1 and 0 written for isFavour, purchased and
        // tryAndSee.
        isFavour = in.readInt() != 0;
        purchased = in.readInt() != 0;
        tryAndSee = in.readInt() != 0;
        expireTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added or moved here must be added or moved in the Parcel constructor at the
        // same place. Swapping two ints such as price and chapterCount on one side would silently
        // swap their values. Shifting a string past an int would misread everything after it.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(cover);
        dest.writeString(subjectValue);
        dest.writeInt(price);
        dest.writeInt(chapterCount);
        dest.writeInt(playCount);
        dest.writeInt(favour);
        dest.writeInt(isFavour ? 1 : 0);
        dest.writeInt(purchased ? 1 : 0);
        dest.writeInt(tryAndSee ? 1 : 0);
        dest.writeLong(expireTime);
    }

    @Override
    public int describeContents() {
        // 0, because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild a Course from a Parcel, for example
     * when an Intent extra is read back.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            // Returns an array of the given size, filled with nulls.
            return new Course[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover() {
        return cover;
    }

    public String getSubjectValue() {
        return subjectValue;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /** How many users favour the course. */
    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    /** Whether the logged-in user favours it. */
    public boolean isFavour() {
        return isFavour;
    }

    /**
     * Overload of setFavour(int); the argument type picks the field. setFavour(true) marks the
     * user's favour, while setFavour(12) sets the count.
     */
    public void setFavour(boolean favour) {
        isFavour = favour;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isTryAndSee() {
        return tryAndSee;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
