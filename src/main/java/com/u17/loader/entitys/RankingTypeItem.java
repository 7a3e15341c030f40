/*
 * One ranking category, holding a cover, title, subtitle, query argument name and value, and a
 * ranking type, all exposed through getters only. It can move between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with argValue read as an int between the strings.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜返回各个类型
 */

public class RankingTypeItem implements Parcelable{

    private String cover;
    private String title;
    private String subTitle;
    private String argName;
    private int argValue;
    private String rankingType;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public String getRankingType() {
        return rankingType;
    }

    /**
     * The class has no setters, so apart from the Parcel path, its fields are filled only by code
     * that writes private fields directly, such as a reflection-based deserializer.
     */
    public RankingTypeItem() {
    }

    /**
     * The read order must match writeToParcel exactly. Swapping two reads would silently place
     * values in the wrong fields or misread argValue.
     */
    protected RankingTypeItem(Parcel in) {
        cover = in.readString();
        title = in.readString();
        subTitle = in.readString();
        argName = in.readString();
        argValue = in.readInt();
        rankingType = in.readString();
    }

    public static final Creator<RankingTypeItem> CREATOR = new Creator<RankingTypeItem>() {
        @Override
        public RankingTypeItem createFromParcel(Parcel in) {
            return new RankingTypeItem(in);
        }

        @Override
        public RankingTypeItem[] newArray(int size) {
            return new RankingTypeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(argName);
        dest.writeInt(argValue);
        dest.writeString(rankingType);
    }

}
