/*
 * Middle level of a nested region tree: an id, a display name and a list of DistrictEntity
 * children. When parceled, the child list is handed to DistrictEntity's own Parcelable code, so a
 * whole subtree travels in one write.
 */
package com.u17.loader.entitys.addresmanage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityEntity implements Parcelable {
    private String id;

    private String name;

    /**
     * Holds DistrictEntity elements. It stays null until set or read from a Parcel, and
     * getCityList returns it unchanged.
     */
    private ArrayList<DistrictEntity> cityList;

    /**
     * Returns the raw name, so a null name gives null here, while getName gives "".
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * A null id is reported as "" so callers need no null check. The field itself stays null.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DistrictEntity> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<DistrictEntity> cityList) {
        this.cityList = cityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeTypedList writes a length marker and then each element. A null list is written as a
        // marker that createTypedArrayList reads back as null, so null survives the round trip.
        dest.writeTypedList(this.cityList);
    }

    public CityEntity() {
    }

    /**
     * Mirrors writeToParcel: id, then name, then the list rebuilt through DistrictEntity.CREATOR.
     */
    protected CityEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cityList = in.createTypedArrayList(DistrictEntity.CREATOR);
    }

    public static final Parcelable.Creator<CityEntity> CREATOR = new Parcelable.Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel source) {
            return new CityEntity(source);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };
}
