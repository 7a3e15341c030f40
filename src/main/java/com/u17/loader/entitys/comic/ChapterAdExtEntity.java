/*
 * Holds one key/value string pair attached to a chapter ad and carries it through an Android
 * Parcel. The Parcel constructor and writeToParcel must keep the same order, key first and then
 * val, or the two values would be swapped in the rebuilt copy.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterAdExtEntity implements Parcelable {
    private String key;
    private String val;

    protected ChapterAdExtEntity(Parcel in) {
        key = in.readString();
        val = in.readString();
    }

    @Override
    public String toString() {
        return "ChapterAdExtEntity{" +
                "key='" + key + '\'' +
                ", val='" + val + '\'' +
                '}';
    }

    public static final Creator<ChapterAdExtEntity> CREATOR = new Creator<ChapterAdExtEntity>() {
        @Override
        public ChapterAdExtEntity createFromParcel(Parcel in) {
            return new ChapterAdExtEntity(in);
        }

        @Override
        public ChapterAdExtEntity[] newArray(int size) {
            return new ChapterAdExtEntity[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public static Creator<ChapterAdExtEntity> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(val);

    }

    /**
     * Either value may be null, since Parcel.writeString accepts null and readString returns it as
     * null.
     */
    public ChapterAdExtEntity(String key, String val) {
        this.key = key;
        this.val = val;
    }
    /**
     * The no-argument form leaves both strings null until the setters run.
     */
    public ChapterAdExtEntity() {

    }
}
