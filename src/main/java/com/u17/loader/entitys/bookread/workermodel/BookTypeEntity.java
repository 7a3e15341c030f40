/*
 * Holds two tag groups, tags and active_tags, and parcels them as nested Parcelables in that fixed
 * order.
 */
package com.u17.loader.entitys.bookread.workermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BookTypeEntity implements Parcelable {

    public BookTagEntity tags;
    public BookTagEntity active_tags;

    public BookTypeEntity() {
    }

    protected BookTypeEntity(Parcel in) {
        // Passes BookTagEntity's class loader so readParcelable can find and build that class;
        // both reads must follow the write order.
        tags = in.readParcelable(BookTagEntity.class.getClassLoader());
        active_tags = in.readParcelable(BookTagEntity.class.getClassLoader());
    }

    public static final Creator<BookTypeEntity> CREATOR = new Creator<BookTypeEntity>() {
        @Override
        public BookTypeEntity createFromParcel(Parcel in) {
            return new BookTypeEntity(in);
        }

        @Override
        public BookTypeEntity[] newArray(int size) {
            return new BookTypeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable also writes the class name, which readParcelable uses to find the
        // CREATOR; a null group is written and read back as null.
        parcel.writeParcelable(tags, i);
        parcel.writeParcelable(active_tags, i);
    }
}
