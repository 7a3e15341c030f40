/*
 * Groups tags under a title and parcels them: the title goes first, then the list as a typed list
 * that is rebuilt through BookTag.CREATOR.
 */
package com.u17.loader.entitys.bookread.workermodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookTagEntity implements Parcelable{

    public String title;

    public List<BookTag> list;

    /**
     * Public no-argument constructor for building the object directly, since the Parcel
     * constructor is protected.
     */
    public BookTagEntity() {
    }

    protected BookTagEntity(Parcel in) {
        title = in.readString();
        list = in.createTypedArrayList(BookTag.CREATOR);
    }

    public static final Creator<BookTagEntity> CREATOR = new Creator<BookTagEntity>() {
        @Override
        public BookTagEntity createFromParcel(Parcel in) {
            return new BookTagEntity(in);
        }

        @Override
        public BookTagEntity[] newArray(int size) {
            return new BookTagEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        // writeTypedList pairs with createTypedArrayList on read; a null list is written as a null
        // marker and read back as null.
        parcel.writeTypedList(list);
    }
}
