/*
 * Describes one image of a community post: Gson fills it from JSON, and as a Parcelable it can be
 * passed between Android components. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order, because a Parcel stores no field names. CREATOR rebuilds
 * single instances and arrays through that constructor.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommunityDetailImageEntity implements Parcelable {

    @SerializedName("image_id")
    public String imageId;

    public int width;

    public int high;

    //图片地址
    public String url;

    @SerializedName("unique_key")
    public String key;

    @SerializedName("ori_url")
    public String oriUrl;

    //大小
    public String size;

    public int image_type;

    public boolean isShowOri = false;

    public String community_id;

    public CommunityDetailImageEntity() {

    }

    /**
     * Reads in the exact order writeToParcel writes: imageId, width, high, url, key, oriUrl, size,
     * image_type, isShowOri, community_id. A new field has to go at the same position in both
     * methods, or every later value is misread.
     */
    protected CommunityDetailImageEntity(Parcel in) {
        imageId = in.readString();
        width = in.readInt();
        high = in.readInt();
        url = in.readString();
        key = in.readString();
        oriUrl = in.readString();
        size = in.readString();
        image_type = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes.
        isShowOri = in.readByte() != 0;
        community_id = in.readString();
    }

    @Override
    public String toString() {
        return "CommunityDetailImageEntity{" +
                "imageId='" + imageId + '\'' +
                ", width=" + width +
                ", high=" + high +
                ", url='" + url + '\'' +
                ", key='" + key + '\'' +
                ", oriUrl='" + oriUrl + '\'' +
                ", size='" + size + '\'' +
                ", image_type=" + image_type +
                ", isShowOri=" + isShowOri +
                ", community_id='" + community_id + '\'' +
                '}';
    }

    public static final Creator<CommunityDetailImageEntity> CREATOR = new Creator<CommunityDetailImageEntity>() {
        @Override
        public CommunityDetailImageEntity createFromParcel(Parcel in) {
            return new CommunityDetailImageEntity(in);
        }

        @Override
        public CommunityDetailImageEntity[] newArray(int size) {
            return new CommunityDetailImageEntity[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are held, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeInt(width);
        dest.writeInt(high);
        dest.writeString(url);
        dest.writeString(key);
        dest.writeString(oriUrl);
        dest.writeString(size);
        dest.writeInt(image_type);
        dest.writeByte((byte) (isShowOri ? 1 : 0));
        dest.writeString(community_id);
    }
}
