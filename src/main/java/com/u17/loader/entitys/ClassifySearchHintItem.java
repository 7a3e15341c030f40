/*
 * Holds one search-history entry, made of a comic id and a name, and presents it as a GetTagBase
 * tag with type 1 and no hot flag. It is mutable through its setters and Parcelable, so it can be
 * passed in a Parcel and rebuilt via CREATOR.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索历史中的一条。作为标签显示时文字取 name，类型 1 不显示角标。
 */
public class ClassifySearchHintItem extends GetTagBase implements Parcelable {
    private int comicId;
    private String name;

    public ClassifySearchHintItem() {
    }

    public String getName() {
        return name;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getisHot() {
        // Always returns null here, unlike ClassifyHotSearchItem, which returns its stored isHot
        // string.
        return null;
    }

    @Override
    public String getTag() {
        // The tag text is the name itself, so setName changes both getName and getTag.
        return name;
    }

    @Override
    public int getType() {
        return 1;
    }

    protected ClassifySearchHintItem(Parcel in) {
        // The read order, comicId then name, must mirror writeToParcel.
        comicId = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(comicId);
        dest.writeString(name);
    }

    public static final Creator<ClassifySearchHintItem> CREATOR = new Creator<ClassifySearchHintItem>() {
        @Override
        public ClassifySearchHintItem createFromParcel(Parcel in) {
            return new ClassifySearchHintItem(in);
        }

        @Override
        public ClassifySearchHintItem[] newArray(int size) {
            return new ClassifySearchHintItem[size];
        }
    };
}
