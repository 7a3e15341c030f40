/*
 * A book tag made of an id, a name and a type. Gson reads tag_id into tagId, and the Parcelable
 * code writes and reads the values in the order int, string, int.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BookDetailTagsItem implements Parcelable{
    @SerializedName("tag_id")
    public int tagId;
    public String name;
    public int type;

    /**
     * Must read in the order int, string, int to match writeToParcel. Swapping a readInt and a
     * readString would misread every value that follows.
     */
    protected BookDetailTagsItem(Parcel in) {
        tagId = in.readInt();
        name = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagId);
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild tags from a Parcel, including lists read through
     * createTypedArrayList.
     */
    public static final Creator<BookDetailTagsItem> CREATOR = new Creator<BookDetailTagsItem>() {
        @Override
        public BookDetailTagsItem createFromParcel(Parcel in) {
            return new BookDetailTagsItem(in);
        }

        @Override
        public BookDetailTagsItem[] newArray(int size) {
            return new BookDetailTagsItem[size];
        }
    };
}
