/*
 * Holds one name string and passes it through an Android Parcel. There is no setter, so the name
 * comes only from the Parcel constructor or from outside these methods.
 */
package com.u17.loader.entitys.addresmanage;

import android.os.Parcel;
import android.os.Parcelable;

public class DistrictEntity implements Parcelable {
    private String name;

    public DistrictEntity() {
    }

    public String getName() {
        return name;
    }

    protected DistrictEntity(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    /**
     * Android locates this public static field by its name, CREATOR, to recreate a DistrictEntity
     * from a Parcel.
     */
    public static final Creator<DistrictEntity> CREATOR = new Creator<DistrictEntity>() {
        @Override
        public DistrictEntity createFromParcel(Parcel in) {
            return new DistrictEntity(in);
        }

        @Override
        public DistrictEntity[] newArray(int size) {
            return new DistrictEntity[size];
        }
    };
}
