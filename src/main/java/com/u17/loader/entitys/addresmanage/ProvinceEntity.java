/*
 * Top level of the region tree: a province id and name plus a list of CityEntity children, each
 * carrying its own DistrictEntity list. Writing a ProvinceEntity to a Parcel writes the whole
 * nested tree, because writeTypedList calls each CityEntity's writeToParcel in turn. Reading
 * rebuilds the tree through CityEntity.CREATOR.
 */
package com.u17.loader.entitys.addresmanage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProvinceEntity implements Parcelable {
    private String id;
    private String name;
    private ArrayList<CityEntity> cityList;

    /**
     * Returns the raw name, which may be null, unlike getName.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Both getters report a null field as "" and leave the field itself unchanged.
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

    /**
     * Returns the live list, so any changes the caller makes alter this province's cities.
     */
    public ArrayList<CityEntity> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityEntity> cityList) {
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
        dest.writeTypedList(this.cityList);
    }

    public ProvinceEntity() {
    }

    /**
     * Reads in writeToParcel's order; the city list is rebuilt element by element through
     * CityEntity.CREATOR.
     */
    protected ProvinceEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cityList = in.createTypedArrayList(CityEntity.CREATOR);
    }

    public static final Parcelable.Creator<ProvinceEntity> CREATOR = new Parcelable.Creator<ProvinceEntity>() {
        @Override
        public ProvinceEntity createFromParcel(Parcel source) {
            return new ProvinceEntity(source);
        }

        @Override
        public ProvinceEntity[] newArray(int size) {
            return new ProvinceEntity[size];
        }
    };
}
