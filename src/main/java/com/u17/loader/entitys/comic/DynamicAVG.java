/*
 * Carries the id, name and title of an AVG game, filled from the JSON keys avg_game_id, avg_name
 * and avg_title through the Gson annotations. It is passed between Android components as a
 * Parcelable and exposes only getters.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynamicAVG implements Parcelable {

    @SerializedName("avg_game_id")
    private int avgGameId;

    @SerializedName("avg_name")
    private String avgName;

    @SerializedName("avg_title")
    private String avgTitle;

    public DynamicAVG() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the int, then the two strings.
     * Changing one order without the other shifts every later value.
     */
    protected DynamicAVG(Parcel in) {
        avgGameId = in.readInt();
        avgName = in.readString();
        avgTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(avgGameId);
        dest.writeString(avgName);
        dest.writeString(avgTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicAVG> CREATOR = new Creator<DynamicAVG>() {
        @Override
        public DynamicAVG createFromParcel(Parcel in) {
            return new DynamicAVG(in);
        }

        @Override
        public DynamicAVG[] newArray(int size) {
            return new DynamicAVG[size];
        }
    };

    public String getAvgTitle() {
        return avgTitle;
    }

    public int getAvgGameId() {
        return avgGameId;
    }

    public String getAvgName() {
        return avgName;
    }
}
