/*
 * One block of a community post's content: text, an image path with width and height, an int type
 * and a success flag. It is mutable through setters and travels as a Parcelable. The Parcel
 * constructor reads the six fields in the order writeToParcel writes them, so any change to the
 * field order must be made in both together.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentList implements Parcelable {
    private String image_path;
    private String content;
    private int type;
    private boolean is_success;
    private int width;
    /**
     * Holds the height; its getter and setter are named getHigh and setHigh.
     */
    private int high;

    public ContentList() {
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getHigh() {
        return high;
    }

    public int getWidth() {
        return width;
    }

    public String getImage_path() {
        return image_path;
    }

    public boolean is_success() {
        return is_success;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    /**
     * Must read in writeToParcel's order: two strings, an int, a byte, then two ints.
     */
    protected ContentList(Parcel in) {
        image_path = in.readString();
        content = in.readString();
        type = in.readInt();
        // The flag travels as one byte, written as 1 or 0 below, and any non-zero byte reads back
        // as true.
        is_success = in.readByte() != 0;
        width = in.readInt();
        high = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_path);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeByte((byte) (is_success ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(high);
    }

    public static final Creator<ContentList> CREATOR = new Creator<ContentList>() {
        @Override
        public ContentList createFromParcel(Parcel in) {
            return new ContentList(in);
        }

        @Override
        public ContentList[] newArray(int size) {
            return new ContentList[size];
        }
    };
}
