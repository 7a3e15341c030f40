/*
 * Holds one comic entry (name, id, cover, chapter count and works type) and crosses Android
 * component boundaries as a Parcel. Name, id, cover and chapter count have setters, but worksType
 * is set only by reading a Parcel, so an object built with the no-argument constructor reports 0
 * for it. The write order and the read order must match field for field.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleFavoriteComicItem implements Parcelable {
    private String name;
    private int comicId;
    private String cover;
    private int chapterCount;
    private int worksType;

    public SimpleFavoriteComicItem() {
    }

    public String getName() {
        return name;
    }

    public int getComicId() {
        return comicId;
    }

    public String getCover() {
        return cover;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getWorksType() {
        return worksType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    /**
     * The order is string name, int comicId, string cover, int chapterCount, int worksType. For
     * example, reading comicId before name would misalign this read and every later one,
     * corrupting all five fields.
     */
    protected SimpleFavoriteComicItem(Parcel in) {
        name = in.readString();
        comicId = in.readInt();
        cover = in.readString();
        chapterCount = in.readInt();
        worksType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(comicId);
        dest.writeString(cover);
        dest.writeInt(chapterCount);
        dest.writeInt(worksType);
    }

    public static final Creator<SimpleFavoriteComicItem> CREATOR = new Creator<SimpleFavoriteComicItem>() {
        @Override
        public SimpleFavoriteComicItem createFromParcel(Parcel in) {
            return new SimpleFavoriteComicItem(in);
        }

        @Override
        public SimpleFavoriteComicItem[] newArray(int size) {
            return new SimpleFavoriteComicItem[size];
        }
    };
}
