/*
 * Pairs a picture id with its praise total, read from the JSON keys image_id and total_praise,
 * which are also field names in SealPictureEntity. It passes the pair between Android components
 * as a Parcelable.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SealPictureLikeEntity implements Parcelable {

    @SerializedName("image_id")
    private int imageId;
    @SerializedName("total_praise")
    private int totalPraise;

    public SealPictureLikeEntity() {
    }

    /**
     * Builds an entry directly, e.g. (42, 7) for picture 42 with a praise total of 7, without
     * going through JSON.
     */
    public SealPictureLikeEntity(int imageId, int totalPraise) {
        this.imageId = imageId;
        this.totalPraise = totalPraise;
    }

    public int getImageId() {
        return imageId;
    }


    public void setImageId(int imageId) {
        this.imageId = imageId;
    }


    public int getTotalPraise() {
        return totalPraise;
    }

    public void setTotalPraise(int totalPraise) {
        this.totalPraise = totalPraise;
    }

    @Override
    public String toString() {
        return "SealPictureLikeEntity{" +
                "imageId=" + imageId +
                ", totalPraise=" + totalPraise +
                '}';
    }


    public static final Creator<SealPictureLikeEntity> CREATOR = new Creator<SealPictureLikeEntity>() {
        @Override
        public SealPictureLikeEntity createFromParcel(Parcel in) {
            return new SealPictureLikeEntity(in);
        }

        @Override
        public SealPictureLikeEntity[] newArray(int size) {
            return new SealPictureLikeEntity[size];
        }
    };

    /**
     * Returns the same CREATOR instance as the public field, for callers that use an accessor
     * instead.
     */
    public static Creator<SealPictureLikeEntity> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads imageId then totalPraise, the order writeToParcel writes them; both are ints, so
     * swapping one side would silently exchange the values rather than fail.
     */
    protected SealPictureLikeEntity(Parcel in) {
        imageId = in.readInt();
        totalPraise = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageId);
        dest.writeInt(totalPraise);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
