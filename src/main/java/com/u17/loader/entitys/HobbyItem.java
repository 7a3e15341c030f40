/*
 * Holds one item with a numeric type id, text content and a mutable state, and can pass through an
 * Android Parcel. Only state has a setter; typeId and content are set only by the Parcel
 * constructor here.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class HobbyItem implements Parcelable {
    private int state;
    private int typeId;
    private String content;

    public HobbyItem() {
    }

    public int getTypeId() {
        return typeId;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int state, int typeId, then the content
     * string. Changing either order shifts values into the wrong fields.
     */
    protected HobbyItem(Parcel in) {
        state = in.readInt();
        typeId = in.readInt();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(typeId);
        dest.writeString(content);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<HobbyItem> CREATOR = new Creator<HobbyItem>() {
        @Override
        public HobbyItem createFromParcel(Parcel in) {
            return new HobbyItem(in);
        }

        @Override
        public HobbyItem[] newArray(int size) {
            return new HobbyItem[size];
        }
    };
}
