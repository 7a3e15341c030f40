/*
 * Holds a tag's name, id and type and moves them through an Android Parcel. writeToParcel and the
 * Parcel constructor both use the order name, tag_id, type, and unparcelling depends on that
 * match.
 */
package com.u17.loader.entitys.bookread.workermodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.loader.entitys.GetTagBase;

public class BookTag extends GetTagBase implements Parcelable{

    public String name;
    public String tag_id;
    public int type;


    protected BookTag(Parcel in) {
        name = in.readString();
        tag_id = in.readString();
        type = in.readInt();
    }

    /**
     * Used by Parcel.createTypedArrayList in BookTagEntity and BookWorkerDetailEntity to rebuild
     * the tags.
     */
    public static final Creator<BookTag> CREATOR = new Creator<BookTag>() {
        @Override
        public BookTag createFromParcel(Parcel in) {
            return new BookTag(in);
        }

        @Override
        public BookTag[] newArray(int size) {
            return new BookTag[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the constructor above; swapping the two string writes would put each
     * value into the other field on read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(tag_id);
        parcel.writeInt(type);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getisHot() {
        return null;
    }
}
