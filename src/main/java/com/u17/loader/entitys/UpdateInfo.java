/*
 * Describes an available app update: APK name and URL, version code, cpu, MD5, force flag,
 * game-channel settings, size, notes and time. It is parsed through the SerializedName keys and
 * can be passed between components as a Parcelable. The parcel order differs from the field
 * declaration order, and writeToParcel and the Parcel constructor must stay in step.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo implements Parcelable {
    @SerializedName("apk_name")
    private String apkName;
    @SerializedName("apk_url")
    private String apkUrl;
    /**
     * code, cpu, apk_md5, name and size have no SerializedName, so their JSON keys are the field
     * names themselves.
     */
    private int code;
    private String cpu;
    private String apk_md5;
    @SerializedName("force_update")
    private boolean forceUpdate;
    @SerializedName("game_channel_visbal")
    private int gameChannelVisible;
    private String name;
    private int size;
    @SerializedName("update_content")
    private String updateContent;
    /**
     * Stored as a long, and written and read with writeLong/readLong so it keeps its full range.
     */
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("is_game_h5")
    private boolean isGameShowH5;

    public String getApkName() {
        return apkName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getCode() {
        return code;
    }

    public String getCpu() {
        return cpu;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getGameChannelVisible() {
        return gameChannelVisible;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isGameShowH5() {
        return isGameShowH5;
    }

    public String getApkMd5() {
        return apk_md5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apkName);
        dest.writeString(this.apkUrl);
        dest.writeInt(this.code);
        dest.writeString(this.cpu);
        // Parcel has no boolean writer here, so each flag goes out as one byte, 1 or 0. It is read
        // back as true for any nonzero byte.
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gameChannelVisible);
        // isGameShowH5 is written right after gameChannelVisible, not in declaration order, and
        // apk_md5 goes last. The Parcel constructor reads them at those same slots.
        dest.writeByte(this.isGameShowH5 ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.size);
        dest.writeString(this.updateContent);
        dest.writeLong(this.updateTime);
        dest.writeString(this.apk_md5);
    }

    public UpdateInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. Inserting a field in only one of the two methods would
     * shift every later value.
     */
    protected UpdateInfo(Parcel in) {
        this.apkName = in.readString();
        this.apkUrl = in.readString();
        this.code = in.readInt();
        this.cpu = in.readString();
        this.forceUpdate = in.readByte() != 0;
        this.gameChannelVisible = in.readInt();
        this.isGameShowH5 = in.readByte() != 0;
        this.name = in.readString();
        this.size = in.readInt();
        this.updateContent = in.readString();
        this.updateTime = in.readLong();
        this.apk_md5 = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild UpdateInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
