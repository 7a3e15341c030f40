/*
 * Holds the three per-item ints floor, is_up and is_choice for a comment, filled from a JSON
 * object by the JsonObject constructor or restored from a Parcel; no code here interprets their
 * values.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

public class CommentItemInfoEntity implements Parcelable {
    private int is_up;
    private int is_choice;
    private int floor;

    /**
     * Reads floor, is_up and is_choice from whatever object it is given, which in
     * CommentItemEntity is the whole comment object, not a nested one.
     */
    private void init(JsonObject jsonObject) {
        setFloor(JsonFieldReader.getInt(jsonObject, "floor"));
        setIs_up(JsonFieldReader.getInt(jsonObject, "is_up"));
        setIs_choice(JsonFieldReader.getInt(jsonObject, "is_choice"));
    }

    public CommentItemInfoEntity() {
    }

    public CommentItemInfoEntity(JsonObject jsonObject) {
        init(jsonObject);
    }

    public int getIs_up() {
        return is_up;
    }

    public void setIs_up(int is_up) {
        this.is_up = is_up;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public static final Creator<CommentItemInfoEntity> CREATOR = new Creator<CommentItemInfoEntity>() {
        @Override
        public CommentItemInfoEntity createFromParcel(Parcel source) {
            return new CommentItemInfoEntity(source);
        }

        @Override
        public CommentItemInfoEntity[] newArray(int size) {
            return new CommentItemInfoEntity[size];
        }
    };

    /**
     * Reads is_up, is_choice and floor in that order to match writeToParcel. The order differs
     * from init, which is harmless because init reads by key.
     */
    protected CommentItemInfoEntity(Parcel in) {
        this.is_up = in.readInt();
        this.is_choice = in.readInt();
        this.floor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_up);
        dest.writeInt(this.is_choice);
        dest.writeInt(this.floor);
    }

}
