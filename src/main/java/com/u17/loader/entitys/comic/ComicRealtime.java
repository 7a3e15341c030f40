/*
 * Holds the live, per-user state of one comic. Gson fills it from JSON keys given in the
 * SerializedName annotations, or from the field names where none is given, and it travels between
 * Android components as a Parcelable. The Parcel constructor reads back exactly what writeToParcel
 * writes, field for field and type for type, so the two must change together. Both constructors
 * start from the same defaults, subscribeDiscountType 0 and vip_voucher_count -1. Everything else
 * is plain getters and setters plus a few checks that turn an int into a boolean by comparing it
 * with 1.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 实时反馈漫画数据实体
 */
@SuppressFBWarnings(value = "UUF_UNUSED_FIELD")
public class ComicRealtime implements Parcelable {

    /**
     * Values for subscribeDiscountType; the default of 0 set in both constructors matches none of
     * them.
     */
    public static final int SUBSCRIBE_DISCOUNT_TYPE_ALL_FREE = 1;
    public static final int SUBSCRIBE_DISCOUNT_TYPE_VIP_FREE_TIME_LIMIT = 2;
    public static final int SUBSCRIBE_DISCOUNT_TYPE_CHEAP_READ_TIME_LIMIT = 3;
    public static final int SUBSCRIBE_DISCOUNT_TYPE_CHEAP_SALE = 4;


    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<ComicRealtime> CREATOR = new Creator<ComicRealtime>() {
        @Override
        public ComicRealtime createFromParcel(Parcel in) {
            return new ComicRealtime(in);
        }

        @Override
        public ComicRealtime[] newArray(int size) {
            return new ComicRealtime[size];
        }
    };
    /**
     * Stored under the JSON key is_auto_buy; getIsAutoBuy treats exactly 1 as true, so 0 or any
     * other value reads as false.
     */
    @SerializedName(value = "is_auto_buy")
    private int is_auto_subscription;      // 是否自动订阅 1自动订阅 0 非自动订阅
    private int total_ticket;       // 总票数
    private long total_click;        // 点击量
    @SerializedName(value = "is_free")
    private int isFree;             // 是否免费
    @SerializedName(value = "comic_id")
    private String comicId;           // 漫画ID
    private int favorite_total;     // 收藏数目
    @SerializedName(value = "monthly_ticket")
    private long monthlyTicket; // 月票数目
    private long total_tucao;       // 吐槽数目
    private int gift_total;         // 送礼数目
    @SerializedName(value = "is_vip_free")
    private boolean isVipFree;    // 是否vip免费
    private float vip_discount; //vip折扣率
    /**
     * Has no SerializedName, so Gson maps it from the key subscribeDiscountType; the
     * SUBSCRIBE_DISCOUNT_TYPE_ constants list the values 1 to 4.
     */
    private int subscribeDiscountType;  // 订阅 限时折扣类型
    private float year_vip_discount; //年费vip折扣率
    private int vip_voucher_count;
    private boolean is_vip_buy;

    /**
     * is_buy_action is only ever compared with 1, and both isBuyedCheapReadTimeLimit and
     * hasBuyDisocuntReadComicTimeLimit make that same check.
     */
    private int is_buy_action; // 是否支付了忧惠券限时阅读
    private int action_type; // 忧惠券支持的操作类型
    private long reading_time; // 限时阅读 -- 剩余时间
    private int action_price;// 限时阅读 -- 需要的消费的忧惠券

    @SerializedName("hintRD")
    private ComicDetailHintRD comicDetailHintRD;

    public boolean getIs_open_update_remind() {
        return is_open_update_remind;
    }

    public void setIs_open_update_remind(boolean is_open_update_remind) {
        this.is_open_update_remind = is_open_update_remind;
    }

    private boolean is_open_update_remind;

    /**
     * Gson uses this no-argument constructor, so a reply without a vip_voucher_count key leaves
     * the field at -1 instead of 0.
     */
    public ComicRealtime() {
        subscribeDiscountType = 0;
        vip_voucher_count = -1;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getIs_buy_action() {
        return is_buy_action;
    }

    public void setIs_buy_action(int is_buy_action) {
        this.is_buy_action = is_buy_action;
    }

    public long getReading_time() {
        return reading_time;
    }

    public void setReading_time(long reading_time) {
        this.reading_time = reading_time;
    }

    public int getAction_price() {
        return action_price;
    }

    public void setAction_price(int action_price) {
        this.action_price = action_price;
    }

    public boolean getIs_vip_buy() {
        return is_vip_buy;
    }

    public void setIs_vip_buy(boolean is_vip_buy) {
        this.is_vip_buy = is_vip_buy;
    }


    public int getVip_voucher_count() {
        return vip_voucher_count;
    }

    public void setVip_voucher_count(int vip_voucher_count) {
        this.vip_voucher_count = vip_voucher_count;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public void setVipFree(boolean vipFree) {
        isVipFree = vipFree;
    }

    /**
     * Reads fields in the exact order and width that writeToParcel writes them; adding, removing
     * or reordering one read without the matching write shifts every later value. The two defaults
     * are set first only to mirror the no-argument constructor, since the reads below overwrite
     * both.
     */
    protected ComicRealtime(Parcel in) {
        subscribeDiscountType = 0;
        vip_voucher_count = -1;
        is_auto_subscription = in.readInt();
        total_ticket = in.readInt();
        total_click = in.readLong();
        isFree = in.readInt();
        comicId = in.readString();
        favorite_total = in.readInt();
        monthlyTicket = in.readLong();
        total_tucao = in.readLong();
        gift_total = in.readInt();
        // Booleans travel as int 1 or 0, and only 1 reads back as true.
        isVipFree = in.readInt() == 1 ? true : false;
        year_vip_discount = in.readFloat();
        vip_voucher_count = in.readInt();
        is_vip_buy = in.readInt() == 1 ? true : false;
        subscribeDiscountType = in.readInt();
        // May be null, because writeParcelable records a null reference and readParcelable returns
        // null for it.
        comicDetailHintRD  = in.readParcelable(ComicRealtime.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * vip_discount, is_buy_action, action_type, reading_time, action_price, is_open_update_remind
     * and month_gift are not written, so a copy rebuilt from the parcel holds Java defaults for
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_auto_subscription);
        dest.writeInt(total_ticket);
        dest.writeLong(total_click);
        dest.writeInt(isFree);
        dest.writeString(comicId);
        dest.writeInt(favorite_total);
        dest.writeLong(monthlyTicket);
        dest.writeLong(total_tucao);
        dest.writeInt(gift_total);
        dest.writeInt(isVipFree ? 1: 0);
        dest.writeFloat(year_vip_discount);
        dest.writeInt(vip_voucher_count);
        dest.writeInt(is_vip_buy ? 1 : 0);
        dest.writeInt(subscribeDiscountType);
        dest.writeParcelable(comicDetailHintRD,flags);
    }

    public String getComicId() {
        return comicId;
    }


    /**
     * 是否自动订阅
     */

    public int getIs_auto_subscription() {
        return is_auto_subscription;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getTotalTicket() {
        return total_ticket;
    }

    public void setTotalTicket(int total_ticket) {
        this.total_ticket = total_ticket;
    }

    public long getTotalClick() {
        return total_click;
    }

    public int getFavorite_total() {
        return favorite_total;
    }


    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setFavoriteTotal(int favorite_total) {
        this.favorite_total = favorite_total;
    }

    public void setIsAutoSubscription(int is_auto_buy) {
        this.is_auto_subscription = is_auto_buy;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setTotalClick(long total_click) {
        this.total_click = total_click;
    }

    public void setMonthlyTicket(long monthlyTicket) {
        this.monthlyTicket = monthlyTicket;
    }

    public long getMonthlyTicket() {
        return monthlyTicket;
    }

    public long getTotal_tucao() {
        return total_tucao;
    }

    public float getVip_discount() {
        return vip_discount;
    }

    public void setVip_discount(float vip_discount) {
        this.vip_discount = vip_discount;
    }

    public int getGift_total() {
        return gift_total;
    }

    public void setGift_total(int gift_total) {
        this.gift_total = gift_total;
    }

    public float getYear_vip_discount() {
        return year_vip_discount;
    }

    public void setYear_vip_discount(float year_vip_discount) {
        this.year_vip_discount = year_vip_discount;
    }

    public int getSubscribeDiscountType() {
        return subscribeDiscountType;
    }

    public void setSubscribeDiscountType(int subscribeDiscountType) {
        this.subscribeDiscountType = subscribeDiscountType;
    }

    public boolean isBuyedCheapReadTimeLimit() {
        return is_buy_action == 1;
    }

    public ComicDetailHintRD getComicDetailHintRD() {
        return comicDetailHintRD;
    }

    /**
     * True only when is_auto_subscription is exactly 1; for example 1 gives true, while 0 or 2
     * give false.
     */
    public boolean getIsAutoBuy() {
        return is_auto_subscription==1;
    }

    public boolean hasBuyDisocuntReadComicTimeLimit() {
        return is_buy_action == 1;
    }

    /**
     * Has no SerializedName, so Gson fills it from the key month_gift, and it is not part of the
     * parcel.
     */
    private int month_gift;

    public int getMonth_gift() {
        return month_gift;
    }

    public void setMonth_gift(int month_gift) {
        this.month_gift = month_gift;
    }
}
