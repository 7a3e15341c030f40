/*
 * Parcelable skin list entry with public fields, skin-type and availability constants, and a
 * getSkinId key built from uniqueId. The Parcel constructor and writeToParcel move the same
 * nineteen fields in the same order. CREATOR uses that constructor, so an entry can be passed
 * between components as a Parcel.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class SkinManagerListEntity implements Parcelable {


    public int id;
    public String packageName;
    public int layoutVersion;
    public String versionName;
    public int versionCode;
    public String skinApkMd5;
    public String address;
    /**
     * size is a long and travels through writeLong and readLong, so its slot is wider than the int
     * fields around it.
     */
    public long size;
    public String name;
    public int skinState;
    public int skinType;
    public int skinTag;
    public int skinOriginPrice;
    public int skinRealPrice;
    public int discountType;
    public String skinName;
    public String cover;
    /**
     * true代表默认皮肤
     */
    public boolean isDefaultSkin;

    // 免费皮肤
    public static final int FREE_SKIN_TYPE = 1;
    // 魔豆付费
    public static final int PAY_COIN_SKIN_TYPE = 2;
    // vip皮肤
    public static final int VIP_SKIN_TYPE = 3;

    // 皮肤可用
    public static final int SKIN_CAN_USE = 1;
    // 皮肤不可用
    public static final int SKIN_NOT_CAN_USE = 2;
    public int uniqueId;//皮肤唯一标识

    /**
     * uniqueId 12 yields skin12, the same format SkinDetailInfoEntity uses.
     */
    public String getSkinId(){
        return "skin" + uniqueId;
    }

    @Override
    public String toString() {
        return "SkinManagerListEntity{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", layoutVersion=" + layoutVersion +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", skinApkMd5='" + skinApkMd5 + '\'' +
                ", address='" + address + '\'' +
                ", size=" + size +
                ", name='" + name + '\'' +
                ", skinState=" + skinState +
                ", skinType=" + skinType +
                ", skinTag=" + skinTag +
                ", skinOriginPrice=" + skinOriginPrice +
                ", skinRealPrice=" + skinRealPrice +
                ", discountType=" + discountType +
                ", skinName='" + skinName + '\'' +
                ", cover='" + cover + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }

    /**
     * No-argument constructor for building an entry field by field, separate from the Parcel path.
     */
    public SkinManagerListEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel stores no field names, so a mismatch
     * shifts every later value. Any new field must be added at the same position in both methods.
     */
    protected SkinManagerListEntity(Parcel in) {
        id = in.readInt();
        packageName = in.readString();
        layoutVersion = in.readInt();
        versionName = in.readString();
        versionCode = in.readInt();
        skinApkMd5 = in.readString();
        address = in.readString();
        size = in.readLong();
        name = in.readString();
        skinState = in.readInt();
        skinType = in.readInt();
        skinTag = in.readInt();
        skinOriginPrice = in.readInt();
        skinRealPrice = in.readInt();
        discountType = in.readInt();
        skinName = in.readString();
        cover = in.readString();
        uniqueId = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        isDefaultSkin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.packageName);
        dest.writeInt(this.layoutVersion);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeString(this.skinApkMd5);
        dest.writeString(this.address);
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeInt(this.skinState);
        dest.writeInt(this.skinType);
        dest.writeInt(this.skinTag);
        dest.writeInt(this.skinOriginPrice);
        dest.writeInt(this.skinRealPrice);
        dest.writeInt(this.discountType);
        dest.writeString(this.skinName);
        dest.writeString(this.cover);
        dest.writeInt(this.uniqueId);
        // Written last as 1 or 0, matching the final read in the Parcel constructor.
        dest.writeByte(this.isDefaultSkin ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an empty typed
     * array of the requested size.
     */
    public static final Creator<SkinManagerListEntity> CREATOR = new Creator<SkinManagerListEntity>() {
        @Override
        public SkinManagerListEntity createFromParcel(Parcel source) {
            return new SkinManagerListEntity(source);
        }

        @Override
        public SkinManagerListEntity[] newArray(int size) {
            return new SkinManagerListEntity[size];
        }
    };
}
