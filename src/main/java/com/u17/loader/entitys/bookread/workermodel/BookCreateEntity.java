/*
 * Holds a novel id, a chapter id and a list of MyBooKWorksItemEntity items; its Parcel constructor
 * is protected.
 */
package com.u17.loader.entitys.bookread.workermodel;

import android.os.Parcel;

import java.util.List;

public class BookCreateEntity {

    public int novel_id;

    public int chapter_id;

    public List<MyBooKWorksItemEntity> novel_list;


    protected BookCreateEntity(Parcel in) {
        novel_id = in.readInt();
    }
}
