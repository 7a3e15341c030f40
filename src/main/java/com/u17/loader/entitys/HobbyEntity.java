/*
 * Holds one hobby question parsed by Gson: a title, the options from the JSON key "type", and the
 * pick limit from "number". It travels between Android components as a Parcelable, written by
 * writeToParcel and read back by the Parcel constructor.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HobbyEntity implements Parcelable {
    private String title;

    @SerializedName("type")
    private List<HobbyItem> items;

    @SerializedName("number")
    private int maxOption;

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public HobbyEntity(Parcel in) {
        this.title = in.readString();
        // A null list written by writeTypedList comes back here as null, not empty.
        this.items = in.createTypedArrayList(HobbyItem.CREATOR);
        this.maxOption = in.readInt();
    }

    public static final Creator<HobbyEntity> CREATOR = new Creator<HobbyEntity>() {
        @Override
        public HobbyEntity createFromParcel(Parcel in) {
            return new HobbyEntity(in);
        }

        @Override
        public HobbyEntity[] newArray(int size) {
            return new HobbyEntity[size];
        }
    };

    public HobbyEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(items);
        dest.writeInt(maxOption);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HobbyItem> getItems() {
        return items;
    }

    public void setItems(List<HobbyItem> items) {
        this.items = items;
    }

    public int getMaxOption() {
        return maxOption;
    }
}
