/*
 * A tab entry of a title plus argName, argValue and argCon, which implements Parcelable so it can
 * be written into and rebuilt from a Parcel. Fields travel as two strings followed by two ints, in
 * one fixed order shared by the constructor and writeToParcel.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyGridItemTopTab implements Parcelable {

    private String tabTitle;

    private String argName;

    private int argValue;

    private int argCon;


    /**
     * Reads in the exact order writeToParcel writes: tabTitle, argName, argValue, argCon. Swapping
     * any pair on one side shifts every later value.
     */
    protected ClassifyGridItemTopTab(Parcel in) {
        tabTitle = in.readString();
        argName = in.readString();
        argValue = in.readInt();
        argCon = in.readInt();
    }

    /**
     * Android finds this static CREATOR by reflection when unparceling; it is required by the
     * Parcelable contract.
     */
    public static final Creator<ClassifyGridItemTopTab> CREATOR = new Creator<ClassifyGridItemTopTab>() {
        @Override
        public ClassifyGridItemTopTab createFromParcel(Parcel in) {
            return new ClassifyGridItemTopTab(in);
        }

        @Override
        public ClassifyGridItemTopTab[] newArray(int size) {
            return new ClassifyGridItemTopTab[size];
        }
    };

    public String getTabTitle() {
        return tabTitle;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public int getArgCon() {
        return argCon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabTitle);
        dest.writeString(argName);
        dest.writeInt(argValue);
        dest.writeInt(argCon);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
