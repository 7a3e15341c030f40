/*
 * Carries one subscribed work as parsed from JSON through the SerializedName keys, and lets it
 * cross Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * must read and write the same fields in the same order. passChapterNum, not_subscribe,
 * is_discount and timeDescription are not parceled, so after a round trip they read back as 0.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscribeItem implements Parcelable{
    @SerializedName("comic_id")
    public String comicId;
    @SerializedName("name")
    public String comicName;
    @SerializedName("cover")
    public String comicCover;

    /**
     * These private cover fields have no SerializedName, so their JSON keys are the field names.
     * They have getters only.
     */
    private String highCover;
    private String xHighCover;
    private String xxxHighCover;

    @SerializedName("last_update_time")
    public String comicUpdateTime;
    @SerializedName("chapter_num")
    public String comicChapters;
    @SerializedName("last_update_chapter_id")
    public String lastUpdateChapterId;
    @SerializedName("last_update_chapter_name")
    public String comicUpdateChapterName;
    @SerializedName("pass_chapter_num")
    public int passChapterNum;

    @SerializedName("buy_charter_num")
    public int buyChapterNum;
    @SerializedName("is_auto_buy")
    public int isAutoBuy;
    @SerializedName("cost_num")
    public int costNum;

    @SerializedName("is_subscribe")
    public int isSubscribe;
    public int not_subscribe;


    // 系列漫画状态
    @SerializedName("series_status")
    public int status;
    //是否有折扣
    public int discount;
    public int is_discount;

    @SerializedName("novel_id")
    public String novelId;
    @SerializedName("buy_chapter_num")
    public int buyNovelChapterNum;
    public  long timeDescription;

    //作品类型
    public int worksType;


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this static field named CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<SubscribeItem> CREATOR = new Creator<SubscribeItem>() {
        @Override
        public SubscribeItem createFromParcel(Parcel source) {
            return new SubscribeItem(source);
        }

        @Override
        public SubscribeItem[] newArray(int size) {
            return new SubscribeItem[size];
        }
    };


    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    /**
     * The write order is a wire format shared with the Parcel constructor below. For example,
     * buyChapterNum is written between comicUpdateTime and comicChapters, and it must be read at
     * that same slot. A new field has to be added at the same index in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comicId);
        dest.writeString(this.comicName);
        dest.writeString(this.comicCover);
        dest.writeString(this.highCover);
        dest.writeString(this.xHighCover);
        dest.writeString(this.xxxHighCover);
        dest.writeString(this.comicUpdateTime);
        dest.writeInt(this.buyChapterNum);
        dest.writeString(this.comicChapters);
        dest.writeString(this.comicUpdateChapterName);
        dest.writeString(this.lastUpdateChapterId);
        dest.writeInt(this.isAutoBuy);
        dest.writeInt(this.costNum);
        dest.writeInt(this.status);
        dest.writeInt(this.discount);
        dest.writeString(this.novelId);
        dest.writeInt(this.buyNovelChapterNum);
        dest.writeInt(this.isSubscribe);
        dest.writeInt(this.worksType);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A mismatch would shift
     * every later value into the wrong field.
     */
    public SubscribeItem(Parcel in) {
        this.comicId = in.readString();
        this.comicName = in.readString();
        this.comicCover = in.readString();
        this.highCover = in.readString();
        this.xHighCover = in.readString();
        this.xxxHighCover = in.readString();
        this.comicUpdateTime = in.readString();
        this.buyChapterNum = in.readInt();
        this.comicChapters = in.readString();
        this.comicUpdateChapterName = in.readString();
        this.lastUpdateChapterId = in.readString();
        this.isAutoBuy = in.readInt();
        this.costNum = in.readInt();
        this.status = in.readInt();
        this.discount = in.readInt();
        this.novelId = in.readString();
        this.buyNovelChapterNum = in.readInt();
        this.isSubscribe = in.readInt();
        this.worksType = in.readInt();
    }
}
