/*
 * Describes a change to a favorite as three ints: the operation (add or remove), a source hash
 * code and the result code. It implements Parcelable, so it can be passed through an Android
 * Parcel, writing and reading the three ints in one fixed order.
 */
package com.u17.utils.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收藏操作发生变化事件
 */

public class CollectChangeFromServiceEvent implements Parcelable {

    //收藏与取消收藏区别
    public static final int TYPE_ADD_FAVORITE = 0x01;
    /**
     * Result codes reuse the values 0x01 and 0x02 of the operation types, so a value must be read
     * together with the field it came from.
     */
    public static final int TYPE_REMOVE_FAVORITE = 0x02;

    //当前收藏操作结果
    public static final int TYPE_COLLECT_RESULT_UNKNOW = 0x00;
    public static final int TYPE_COLLECT_RESULT_BOOKSHELF_FULL = 0x01;
    public static final int TYPE_COLLECT_RESULT_SUCCESS = 0x02;
    public static final int TYPE_COLLECT_RESULT_ALREADY_EXIST = 0x03;

    private int optionType;
    private int fromHashCode;
    private int collectResultCode;


    public CollectChangeFromServiceEvent() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order without
     * the other would swap values when unmarshalling.
     */
    private CollectChangeFromServiceEvent(Parcel in){
        optionType = in.readInt();
        fromHashCode = in.readInt();
        collectResultCode = in.readInt();
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public int getFromHashCode() {
        return fromHashCode;
    }

    public void setFromHashCode(int fromHashCode) {
        this.fromHashCode = fromHashCode;
    }

    public int getCollectResultCode() {
        return collectResultCode;
    }

    public void setCollectResultCode(int collectResultCode) {
        this.collectResultCode = collectResultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optionType);
        dest.writeInt(fromHashCode);
        dest.writeInt(collectResultCode);
    }

    /**
     * Static field that Android's Parcelable mechanism uses to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<CollectChangeFromServiceEvent> CREATOR = new Creator<CollectChangeFromServiceEvent>() {
        @Override
        public CollectChangeFromServiceEvent createFromParcel(Parcel source) {
            return new CollectChangeFromServiceEvent(source);
        }

        @Override
        public CollectChangeFromServiceEvent[] newArray(int size) {
            return new CollectChangeFromServiceEvent[size];
        }
    };
}
