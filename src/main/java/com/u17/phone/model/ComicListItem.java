/*
 * Holds one comic entry shown in list screens. Parcelable lets it travel between Android
 * components. writeToParcel and the Parcel constructor must handle the same twelve fields in the
 * same order.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漫画列表（分类、搜索、订阅）中的一部漫画
 */
public class ComicListItem implements Parcelable {

    private int comicId;
    private String name;
    private String cover;
    private String author;
    private String description;
    private String lastUpdateChapterName;
    private long lastUpdateTime;
    /** 授权标识（统计用） */
    private int accreditDisplayCode;
    /** 是否自动订阅（1为是） */
    private int isAutoBuy;
    /** 章节总数 */
    private String charpterTotal;
    /** 已购买的章节数 */
    private String buyCharternum;
    /** 共消费的妖气币 */
    private String costnum;

    /**
     * Needed explicitly because a second constructor exists. Apart from isAutoBuy there are no
     * setters, so instances built this way are filled by reflection or stay at defaults.
     */
    public ComicListItem() {
    }

    /**
     * Reads back in writeToParcel's order. Swapping two adjacent readString calls would silently
     * exchange, for example, name and cover, while swapping a readInt with a readString misaligns
     * every field after it.
     */
    protected ComicListItem(Parcel in) {
        comicId = in.readInt();
        // Parcel strings may be null: writeString accepts null and readString returns it, so null
        // names survive the trip.
        name = in.readString();
        cover = in.readString();
        author = in.readString();
        description = in.readString();
        lastUpdateChapterName = in.readString();
        lastUpdateTime = in.readLong();
        accreditDisplayCode = in.readInt();
        isAutoBuy = in.readInt();
        charpterTotal = in.readString();
        buyCharternum = in.readString();
        costnum = in.readString();
    }

    public int getComicId() {
        return comicId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getAccreditDisplayCode() {
        return accreditDisplayCode;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    /**
     * The only setter, so the auto-buy flag is the one value that can change after construction
     * without reflection.
     */
    public void setIsAutoBuy(int isAutoBuy) {
        this.isAutoBuy = isAutoBuy;
    }

    public String getCharpterTotal() {
        return charpterTotal;
    }

    public String getBuyCharternum() {
        return buyCharternum;
    }

    public String getCostnum() {
        return costnum;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(comicId);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(lastUpdateChapterName);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(accreditDisplayCode);
        dest.writeInt(isAutoBuy);
        dest.writeString(charpterTotal);
        dest.writeString(buyCharternum);
        dest.writeString(costnum);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel goes
     * through the Parcel constructor above.
     */
    public static final Creator<ComicListItem> CREATOR = new Creator<ComicListItem>() {
        @Override
        public ComicListItem createFromParcel(Parcel in) {
            return new ComicListItem(in);
        }

        @Override
        public ComicListItem[] newArray(int size) {
            return new ComicListItem[size];
        }
    };
}
