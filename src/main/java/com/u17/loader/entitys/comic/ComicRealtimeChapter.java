/*
 * Represents one chapter's read, purchase, view and download state for the current user. Instances
 * come from Gson using the SerializedName keys, from parseJson over an org.json object, or from a
 * Parcel, and each path fills a different set of fields. The Parcel constructor reads the ten
 * fields that writeToParcel writes, in the same order, with booleans packed as single bytes. Most
 * other methods are accessors or compare an int field with fixed codes.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.u17.utils.LogUtils;

import org.json.JSONObject;

public class ComicRealtimeChapter implements Parcelable {


    private static final boolean DEBUG = LogUtils.DEBUG;
    public static final Creator<ComicRealtimeChapter> CREATOR = new Creator<ComicRealtimeChapter>() {
        @Override
        public ComicRealtimeChapter createFromParcel(Parcel in) {
            return new ComicRealtimeChapter(in);
        }

        @Override
        public ComicRealtimeChapter[] newArray(int size) {
            return new ComicRealtimeChapter[size];
        }
    };
    /**
     * downloaded, vipVoucherCount and canDownloadType are not parcelled. After unparcelling they
     * hold false, -1 and 0, because field initializers run before the Parcel constructor body.
     */
    private boolean downloaded = false;
    private int vipVoucherCount = -1 ;
    @SerializedName(value = "chapter_id")
    private int mChapterId;   // 章节号
    @SerializedName(value = "read_state")
    private int readState;   // 阅读状态
    private int buyed;       // 付费状态 1已购买
    @SerializedName(value = "is_view")
    private int isView;      // 是否可观看
    @SerializedName(value = "is_free")
    private int isFree;      // 是否免费
    private boolean isTemporaryFree; // 是否暂时免费
    @SerializedName(value = "expire_time")
    private String expireTime; // 过期时间
    // 是否可以下载
    @SerializedName(value = "is_download")
    private int canDownloadType;
    private boolean isRead = false;
    private boolean isDownLoad = false;
    private boolean realBuy = false;

    /**
     * Latches: a call made while readState is above 0 sets isRead to true. It stays true even if
     * readState later drops to 0, until setIsRead(false) clears it. Example: readState 2 with
     * isRead false returns true and stores it.
     */
    public boolean isRead() {
        if (isRead == false) {
            if (readState > 0) {
                isRead = true;
            }
        }
        return isRead;
    }

    /**
     * Sets only the id; every other field keeps its initializer or Java default, so
     * vipVoucherCount starts at -1.
     */
    public ComicRealtimeChapter(int id) {
        this.mChapterId = id;
    }

    public void setExpireTime(String expiredTime) {
        this.expireTime = expiredTime;
    }

    public String getExpireTime() {
        return expireTime;
    }


    public boolean isCandownload() {
        return canDownloadType == 1;
    }

    public void setIsCanDownload(int isCandownload) {
        this.canDownloadType = isCandownload;
    }

    public int getvipVoucherCount() {
        return vipVoucherCount;
    }

    public void setvipVoucherCount(int vipVoucherCount) {
        this.vipVoucherCount = vipVoucherCount;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    protected ComicRealtimeChapter(Parcel in) {
        mChapterId = in.readInt();
        readState = in.readInt();
        buyed = in.readInt();
        isView = in.readInt();
        isFree = in.readInt();
        expireTime = in.readString();
        // Each boolean is one byte, and any non-zero byte reads as true.
        realBuy = in.readByte() != 0;
        isRead = in.readByte() != 0;
        isDownLoad = in.readByte() != 0;
        isTemporaryFree = in.readByte() != 0;
    }

    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mChapterId);
        dest.writeInt(readState);
        dest.writeInt(buyed);
        dest.writeInt(isView);
        dest.writeInt(isFree);
        dest.writeString(expireTime);
        dest.writeByte((byte) (realBuy ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isDownLoad ? 1 : 0));
        dest.writeByte((byte) (isTemporaryFree ? 1 : 0));
    }


    public int getIsView() {
        return isView;
    }

    /**
     * Only isView values 1 and 4 count as viewable; for example 0, 2 or 3 return false.
     */
    public boolean isCurrentComicCanView() {
        return isView == 4 || isView == 1;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public int getBuyed() {
        return buyed;
    }

    public void setBuyed(int buyed) {
        this.buyed = buyed;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Fills only the id, buyed, is_view, read_state, realBuy and expired_time; isFree,
     * canDownloadType, isTemporaryFree and vipVoucherCount keep their defaults. A missing int key
     * becomes 0, a missing realBuy becomes false and a missing expired_time becomes an empty
     * string.
     */
    public static ComicRealtimeChapter parseJson(JSONObject chapterJson) {
        String chapterIdStr = chapterJson.optString("chapter_id");
        // optString returns an empty string for a missing chapter_id, and parseInt throws
        // NumberFormatException for that or for any non-integer text, so no chapter is returned.
        int id = Integer.parseInt(chapterIdStr);
        ComicRealtimeChapter chapter = new ComicRealtimeChapter(id);

        chapter.setBuyed(chapterJson.optInt("buyed"));
        chapter.setIsView(chapterJson.optInt("is_view"));
        chapter.setReadState(chapterJson.optInt("read_state"));
        chapter.setRealBuy(chapterJson.optBoolean("realBuy"));
        chapter.setExpireTime(chapterJson.optString("expired_time"));

        return chapter;
    }

    public boolean isBuyed() {
        return buyed == 1;
    }

    @Override
    public String toString() {
        // Field details are added only when LogUtils.DEBUG is on; otherwise the result is the
        // plain Object string.
        if (DEBUG) {
            return super.toString() + "ComicRealtimeChapter{" +
                    "readState=" + readState +
                    ", buyed=" + buyed +
                    ", isView=" + isView +
                    '}';
        }
        return super.toString();
    }

    public boolean isRealBuy() {
        return realBuy;
    }

    public void setRealBuy(boolean realBuy) {
        this.realBuy = realBuy;
    }

    public boolean isTemporaryFree() {
        return isTemporaryFree;
    }

    public void setTemporaryFree(boolean temporaryFree) {
        isTemporaryFree = temporaryFree;
    }
}
