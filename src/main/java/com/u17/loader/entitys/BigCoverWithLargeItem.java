/*
 * Pairs a normal cover URL with an optional large one and travels through a Parcel. It writes
 * normalCover first and largeCover second, and reads them back in that order.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class BigCoverWithLargeItem implements Parcelable{

    private String normalCover;
    private String largeCover;


    /**
     * Leaves largeCover null, so callers of getLargeCover must handle null.
     */
    public BigCoverWithLargeItem(String  normalCover) {
        this.normalCover=normalCover;
    }
    public BigCoverWithLargeItem(String normalCover,String largeCover) {
        this.normalCover = normalCover;
        this.largeCover = largeCover;
    }

    /**
     * Reads in the same order that writeToParcel writes; swapping either side would exchange the
     * two URLs.
     */
    protected BigCoverWithLargeItem(Parcel in) {
        normalCover = in.readString();
        largeCover = in.readString();
    }

    public String getNormalCover() {
        return normalCover;
    }

    public String getLargeCover() {
        return largeCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.normalCover);
        dest.writeString(this.largeCover);
    }

    public static final Creator<BigCoverWithLargeItem> CREATOR = new Creator<BigCoverWithLargeItem>() {
        @Override
        public BigCoverWithLargeItem createFromParcel(Parcel source) {
            return new BigCoverWithLargeItem(source);
        }

        @Override
        public BigCoverWithLargeItem[] newArray(int size) {
            return new BigCoverWithLargeItem[size];
        }
    };
}
