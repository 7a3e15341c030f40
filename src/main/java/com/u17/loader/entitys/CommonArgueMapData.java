/*
 * Bundles a display name with an argument name, an integer argument value and a further integer
 * argueCon, all public and set through the constructor. The Parcel constructor and writeToParcel
 * move the four fields in the same order: two strings, then two ints.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonArgueMapData implements Parcelable{
    public String name;
    public String argueName;
    public int argueValue;
    public int argueCon;

    public CommonArgueMapData(String name,String argueName,int argueValue,int argueCon){
        this.name=name;
        this.argueName=argueName;
        this.argueValue=argueValue;
        this.argueCon=argueCon;
    }

    /**
     * Must read in writeToParcel's order: name, argueName, then argueValue and argueCon.
     */
    protected CommonArgueMapData(Parcel in) {
        name = in.readString();
        argueName = in.readString();
        argueValue = in.readInt();
        argueCon = in.readInt();
    }

    public static final Creator<CommonArgueMapData> CREATOR = new Creator<CommonArgueMapData>() {
        @Override
        public CommonArgueMapData createFromParcel(Parcel in) {
            return new CommonArgueMapData(in);
        }

        @Override
        public CommonArgueMapData[] newArray(int size) {
            return new CommonArgueMapData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(argueName);
        dest.writeInt(argueValue);
        dest.writeInt(argueCon);
    }
}
