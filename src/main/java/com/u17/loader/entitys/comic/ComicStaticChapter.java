/*
 * Describes one chapter of a comic: image counts, sizes, times, a type code and locked, new and
 * downloaded flags, on top of the chapter id kept by ComicChapterBase. Gson can build it through
 * the @SerializedName keys, parseJson builds it from an org.json object, and a Parcel rebuilds it,
 * with the constructor reading fields in the order writeToParcel writes them. Equality and
 * hashCode rest on the chapter id alone, which lets ComicStaticReturnData use chapters as HashMap
 * keys.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 *
 *  漫画章节
 **/
public class ComicStaticChapter extends ComicChapterBase implements Parcelable {
    private int imageTotal;
    private String name = "";
    private long passTime;
    /**
     * Crosses a Parcel as an int, 1 for true and 0 for false.
     */
    @SerializedName("has_locked_image")
    private boolean isHasLockedImage = false;

    @SerializedName("locked_image_count")
    private int lockedImageTotal = 0;

    @SerializedName("release_time")
    private String releaseTime;
    @SerializedName("zip_high_webp")
    private long zipWebpHighSize;

    private long size;
    /**
     * Compared with the TYPE_ constants below; parseJson takes it from the type key, and a missing
     * key gives 0, TYPE_NORMAL.
     */
    private int type;
    public static final int TYPE_UNREAD = -1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_SUBSCRIBE = 2;
    public static final int TYPE_VIP = 3;
    @SerializedName("is_new")
    private int isNew;
    /**
     * parseJson does not read it; it is set through setDownLoaded or a Parcel and survives
     * parcelling.
     */
    private boolean isDownLoaded = false;

    private String index; //前台展示的是index
    /**
     * parseJson does not read it, so a chapter from parseJson has it null until set.
     */
    private String smallPlaceCover;

    @SerializedName("publish_time")
    private long publishTime;

    public int getImageTotal() {
        return imageTotal;
    }


    public ComicStaticChapter() {

    }

    /**
     * The chapter id comes first, as the string writeToParcel produced, and goes back through
     * setChapterId. Every later read must match the write order field for field.
     */
    public ComicStaticChapter(Parcel in) {

        setChapterId(in.readString());
        imageTotal = in.readInt();
        name = in.readString();
        passTime = in.readLong();
        releaseTime = in.readString();
        zipWebpHighSize = in.readLong();
        size = in.readLong();
        type = in.readInt();
        isNew = in.readInt();
        // Any positive int reads as true; writeToParcel only writes 1 or 0.
        isHasLockedImage = in.readInt() > 0;
        lockedImageTotal = in.readInt();
        isDownLoaded = in.readInt() > 0;
        index = in.readString();
        smallPlaceCover = in.readString();
        publishTime = in.readLong();
    }

    public void setImageTotal(int imageTotal) {
        this.imageTotal = imageTotal;
    }

    public long getZipWebpHighSize() {
        return zipWebpHighSize;
    }


    public void setZipWebpHighSize(long zipWebpHighSize) {
        this.zipWebpHighSize = zipWebpHighSize;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPassTime() {
        return passTime;
    }

    public void setPassTime(long passTime) {
        this.passTime = passTime;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLockedImageTotal() {
        return lockedImageTotal;
    }


    public void setLockedImageTotal(int lockedImageTotal) {
        this.lockedImageTotal = lockedImageTotal;
    }

    /**
     * Returns null for a null object. Missing keys fall to the opt defaults: an empty string for
     * text, 0 for numbers and false for has_locked_image. For example, an object with only
     * chapter_id and name gives imageTotal 0, type 0 (normal) and releaseTime as an empty string.
     * isDownLoaded and smallPlaceCover keep false and null.
     */
    public static ComicStaticChapter parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            String chapterId = jsonObject.optString("chapter_id");
            ComicStaticChapter chapter = new ComicStaticChapter();
            chapter.setChapterId(chapterId);
            chapter.setImageTotal(jsonObject.optInt("image_total"));
            chapter.setName(jsonObject.optString("name"));
            chapter.setPassTime(jsonObject.optLong("pass_time"));
            chapter.setZipWebpHighSize(jsonObject.optLong("zip_high_webp"));
            chapter.setReleaseTime(jsonObject.optString("release_time"));
            chapter.setSize(jsonObject.optLong("size"));
            chapter.setType(jsonObject.optInt("type"));
            chapter.setIsNew(jsonObject.optInt("is_new"));
            chapter.setHasLockedImage(jsonObject.optBoolean("has_locked_image"));
            chapter.setLockedImageTotal(jsonObject.optInt("locked_image_count"));
            chapter.setIndex(jsonObject.optString("index"));
            chapter.setPublishTime(jsonObject.optLong("publish_time"));
            return chapter;
        }
        return null;
    }

    /**
     * For logs only; it shows nine fields and leaves out the chapter id, locked count, download
     * flag, index, small cover and publish time.
     */
    @Override
    public String toString() {
        return "ComicStaticChapter{" +
                "imageTotal=" + imageTotal +
                ", name='" + name + '\'' +
                ", passTime=" + passTime +
                ", releaseTime='" + releaseTime + '\'' +
                ", zipWebpHighSize=" + zipWebpHighSize +
                ", size=" + size +
                ", type=" + type +
                ", isNew=" + isNew +
                ", isHasLockedImage=" + isHasLockedImage +
                '}';
    }


    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public boolean isHasLockedImage() {
        return isHasLockedImage;
    }

    public void setHasLockedImage(boolean hasLockedImage) {
        isHasLockedImage = hasLockedImage;
    }

    /**
     * Two chapters are equal when their chapter ids match, whatever their other fields hold; null
     * or any other type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ComicStaticChapter) {
            return getChapterId() == ((ComicStaticChapter) obj).getChapterId();
        } else {
            return false;
        }
    }

    /**
     * Turns the chapter id into a string by concatenating it with an empty string, then writes the
     * rest in the constructor's read order, with booleans as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getChapterId() + "");
        dest.writeInt(imageTotal);
        dest.writeString(name);
        dest.writeLong(passTime);
        dest.writeString(releaseTime);
        dest.writeLong(zipWebpHighSize);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeInt(isNew);
        dest.writeInt(isHasLockedImage ? 1 : 0);
        dest.writeInt(lockedImageTotal);
        dest.writeInt(isDownLoaded ? 1 : 0);
        dest.writeString(index);
        dest.writeString(smallPlaceCover);
        dest.writeLong(publishTime);
    }

    public static final Creator<ComicStaticChapter> CREATOR = new Creator<ComicStaticChapter>() {
        @Override
        public ComicStaticChapter createFromParcel(Parcel in) {
            return new ComicStaticChapter(in);
        }

        @Override
        public ComicStaticChapter[] newArray(int size) {
            return new ComicStaticChapter[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the chapter id itself, matching equals, so chapters with the same id share a HashMap
     * slot and replace each other as keys.
     */
    @Override
    public int hashCode() {
        return getChapterId();
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        this.isDownLoaded = downLoaded;
    }


    public String getIndex() {

        return index;
    }

    public void setIndex(String index) {

        this.index = index;
    }

    public String getSmallPlaceCover() {
        return smallPlaceCover;
    }

    public void setSmallPlaceCover(String smallPlaceCover) {
        this.smallPlaceCover = smallPlaceCover;
    }

    public boolean isVipChapter() {
        return type == TYPE_VIP;
    }

    public boolean isSubscribeChapter() {
        return type == TYPE_SUBSCRIBE;
    }

    /**
     * True for every type other than 3 and 2; TYPE_UNREAD (-1), TYPE_SPECIAL (1) and unknown codes
     * all count as normal here, so type 1 gives true.
     */
    public boolean isNormalComic() {
        return !isVipChapter() && !isSubscribeChapter();
    }


    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
