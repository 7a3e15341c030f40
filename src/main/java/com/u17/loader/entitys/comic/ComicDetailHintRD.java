/*
 * Carries a hint, made of a type number, content text, a question string and an optional AD,
 * across Android components as a Parcelable. Only hintType and ad have setters, so in the code
 * shown hintContent and questionStr are set only by the Parcel constructor.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.loader.entitys.AD;

public class ComicDetailHintRD implements Parcelable {
    private int hintType;
    private String hintContent;
    private String questionStr;
    private AD ad;


    public ComicDetailHintRD() {
    }


    protected ComicDetailHintRD(Parcel in) {
        hintType = in.readInt();
        hintContent = in.readString();
        questionStr = in.readString();
        // The read order matches writeToParcel, and AD's own class loader is passed so that its
        // CREATOR can be found. A null ad written by writeParcelable comes back as null.
        ad = in.readParcelable(AD.class.getClassLoader());
    }

    public int getHintType() {
        return hintType;
    }

    public String getHintContent() {
        return hintContent;
    }

    public String getQuestionStr() {
        return questionStr;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hintType);
        dest.writeString(hintContent);
        dest.writeString(questionStr);
        dest.writeParcelable(ad, flags);
    }

    public static final Creator<ComicDetailHintRD> CREATOR = new Creator<ComicDetailHintRD>() {
        @Override
        public ComicDetailHintRD createFromParcel(Parcel in) {
            return new ComicDetailHintRD(in);
        }

        @Override
        public ComicDetailHintRD[] newArray(int size) {
            return new ComicDetailHintRD[size];
        }
    };
}
