/*
 * Describes one advertisement tied to a comic chapter. Gson fills it from JSON using the ads_id,
 * comic_id and image_url keys, and Android components pass it to each other as a Parcelable.
 * isAvailable decides whether the ad may be shown by checking a stored yyyyMMdd day stamp, which
 * it updates itself. Callers must keep using the same instance between checks for that daily limit
 * to hold. Each ext entry carries a key/value pair that is parcelled through its own CREATOR.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChapterAdEntity implements Parcelable {

    @SerializedName("ads_id")
    private int adsId;
    @SerializedName("comic_id")
    private int comicId;
    @SerializedName("image_url")
    private String imageUrl;
    private int width;
    private int height;
    private int linkType;
    private String thirdPartyAdId;
    private List<ChapterAdExtEntity> ext;

    private String saveDate;
    /**
     * Because this field is transient, Gson neither reads nor writes it, and the parcel code skips
     * it as well; only setAttachedChapterId sets it.
     */
    private transient int mAttachedChapterId;
    private boolean isHide;
    private boolean isMineAd;

    public void setIsMineAd(boolean isAd){
        isMineAd = isAd;
    }
    public boolean isMineAd(){
        return  isMineAd;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    // Available at most once per day: records today's date when it returns true
    public boolean isAvailable(long currentTime) {
        // With no stored day yet, the ad counts as available but the stamp stays empty, so
        // repeated calls keep returning true until something sets a date.
        if (TextUtils.isEmpty(saveDate)) {
            return true;
        }
        // format receives the millisecond timestamp as a Number and renders it in the device's
        // default time zone, giving an eight-digit day string that is compared with the stored
        // one.
        String id = new SimpleDateFormat("yyyyMMdd").format(currentTime);

        if (saveDate.equalsIgnoreCase(id)) {
            return false;
        } else {
            // A stamp from a different day is replaced by today's, so a second call with a time on
            // the same day takes the false branch above.
            setSaveDate(id);
            return true;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; thirdPartyAdId, isHide,
     * isMineAd and the attached chapter id are not in the stream, so a copy rebuilt here has them
     * null, false or zero.
     */
    protected ChapterAdEntity(Parcel in) {
        adsId = in.readInt();
        comicId = in.readInt();
        imageUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        linkType = in.readInt();
        saveDate = in.readString();
        ext = in.createTypedArrayList(ChapterAdExtEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adsId);
        dest.writeInt(comicId);
        dest.writeString(imageUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(linkType);
        dest.writeString(saveDate);
        // writeTypedList writes a null list as a marker, and createTypedArrayList reads that
        // marker back as null.
        dest.writeTypedList(ext);
    }

    @Override
    public String toString() {
        return "ChapterAdEntity{" +
                "adsId=" + adsId +
                ", comicId=" + comicId +
                ", imageUrl='" + imageUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", linkType=" + linkType +
                ", ext=" + ext +
                ", saveDate=" + saveDate +
                '}';
    }

    public static final Creator<ChapterAdEntity> CREATOR = new Creator<ChapterAdEntity>() {
        @Override
        public ChapterAdEntity createFromParcel(Parcel in) {
            return new ChapterAdEntity(in);
        }

        @Override
        public ChapterAdEntity[] newArray(int size) {
            return new ChapterAdEntity[size];
        }
    };

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public String getThirdPartyAdId() {
        return thirdPartyAdId;
    }

    public void setThirdPartyAdId(String thirdPartyAdId) {
        this.thirdPartyAdId = thirdPartyAdId;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public List<ChapterAdExtEntity> getExt() {
        return ext;
    }

    public void setExt(List<ChapterAdExtEntity> ext) {
        this.ext = ext;
    }

    public static Creator<ChapterAdEntity> getCREATOR() {
        return CREATOR;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public int getAttachedChapterId() {
        return mAttachedChapterId;
    }

    public void setAttachedChapterId(int mAttachedChapterId) {
        this.mAttachedChapterId = mAttachedChapterId;
    }

    /**
     * Builds an ad from server values without a day stamp, so isAvailable returns true until one
     * is set.
     */
    public ChapterAdEntity(int adsId, int comicId, String imageUrl, int width, int height, int linkType, List<ChapterAdExtEntity> ext) {
        this.adsId = adsId;
        this.comicId = comicId;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.linkType = linkType;
        this.ext = ext;
    }
    /**
     * Gson uses this empty constructor to create an instance before it fills the fields from JSON.
     */
    public ChapterAdEntity(){

    }
}
