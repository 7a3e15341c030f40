/*
 * Describes one special topic with an id, title, cover and web address. It is read-only through
 * getters and Parcelable for passing between Android components. The Parcel constructor and
 * writeToParcel must keep the same order: an int, then three strings.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专题：标题、封面与网页地址
 */
public class SpecialListItem implements Parcelable {

    private int id;
    private String title;
    private String cover;
    private String url;

    /**
     * Leaves every field at its default: 0 for id and null for the strings.
     */
    public SpecialListItem() {
    }

    protected SpecialListItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        cover = in.readString();
        url = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(url);
    }

    /**
     * Android calls this to rebuild items through the protected Parcel constructor.
     */
    public static final Creator<SpecialListItem> CREATOR = new Creator<SpecialListItem>() {
        @Override
        public SpecialListItem createFromParcel(Parcel in) {
            return new SpecialListItem(in);
        }

        @Override
        public SpecialListItem[] newArray(int size) {
            return new SpecialListItem[size];
        }
    };
}
