/*
 * Holds one delivery address so it can be passed between Android components through a Parcel. Gson
 * fills it from JSON, with the keys user_id and is_default mapped onto the camel-case fields. The
 * Parcel constructor reads the nine strings in exactly the order that writeToParcel writes them,
 * so the two methods must change together.
 */
package com.u17.loader.entitys.addresmanage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddressListItemEntity implements Parcelable {

    public String id;
    @SerializedName("user_id")
    public String userId;
    public String name;
    public String phone;
    public String province;
    public String city;
    public String area;
    public String address;
    /**
     * Kept as a string exactly as delivered. No boolean conversion happens here, so callers
     * compare its text.
     */
    @SerializedName("is_default")
    public String isDefault;

    /**
     * Reads the fields in the same sequence that writeToParcel writes them. Adding or reordering a
     * field in only one place shifts every later value into the wrong field.
     */
    protected AddressListItemEntity(Parcel in) {
        id = in.readString();
        userId = in.readString();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        isDefault = in.readString();
    }

    /**
     * Android finds this static field by its name when it rebuilds instances. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AddressListItemEntity> CREATOR = new Creator<AddressListItemEntity>() {
        @Override
        public AddressListItemEntity createFromParcel(Parcel in) {
            return new AddressListItemEntity(in);
        }

        @Override
        public AddressListItemEntity[] newArray(int size) {
            return new AddressListItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(isDefault);
    }
}
