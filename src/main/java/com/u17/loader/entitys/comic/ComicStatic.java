/*
 * Holds one comic's static detail data: author, covers, texts, update info, the VIP tier code,
 * tags, classification items and share item. Gson hands JSON conversion of this type to
 * ComicStaticTypeAdapter, and an Android Parcel carries it by other means. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must always change
 * together. The is* checks turn the raw comicType, status and type codes into booleans. The
 * author, nativeAdData and ad are never parcelled, so a copy rebuilt from a Parcel has them null.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.u17.configs.CommonUtil;
import com.u17.loader.deserializer.ComicStaticTypeAdapter;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  漫画静态
 **/
@JsonAdapter(ComicStaticTypeAdapter.class)
public class ComicStatic implements Parcelable{

    private String ticket_desc;
    /**
     * Only a type exactly equal to this string makes isTComic true.
     */
    private static final String TYPE_TCOMIC = "1";

    /**
     * Never written to or read from a Parcel, so a copy made from a Parcel has no author.
     */
    @SerializedName("author")
    private ComicStaticAuthor comicStaticAuthor;
    @SerializedName("comic_id")
    private int comicId;
    private String cover;
    private String description;     // 漫画介绍
    @SerializedName("last_update_time")
    private long lastUpdateTime;
    private String name;            // 漫画名称
    private String ori;             // 原作者信息
    @SerializedName("series_status")
    private String seriesStatus;
    /**
     * Read from the is_vip key and decoded by isNormalComic, isSubscribeComic and isVipComic; a
     * value outside 0 to 4 makes all three false.
     */
    @SerializedName("is_vip")
    private int comicType;                 // 0 普通 1、2订阅 3、4vip
    @SerializedName("theme_ids")
    private List<String> themeIds;  //标签
    @SerializedName("thread_id")
    private String threadId;

    private String short_description;  // 简短介绍
    private String type; // 0 是普通漫画， 1 是tColllection


    private int accredit;   // 权限字段
    private String cate_id = "";   // 分类的ID

    private String last_update_week;    // 每周几更新

    /**
     * Starts at 2, so isComicOffLine is false until a 4 is set or read.
     */
    private int status = 2;           //   4:已下架漫画

    public int getOrderNum() {
        return orderNum;
    }

    private int orderNum;  //    榜单 排名

    private List<String> tagList;

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getWideCover() {
        return wideCover;
    }

    public void setWideCover(String wideCover) {
        this.wideCover = wideCover;
    }

    private String wideCover;
    /**
     * 详情页封面左右留白色值，没有则为封面顶部颜色值
     * 取值：1：顶部颜色2：左右留白颜色
     */
    private String wideColor = "";
    /**
     * 免费章节广告图
     */
    private String affiche;


    public List<ClassifyEditGridMenuItem> getClassifyEditGridMenuItemList() {
        return classifyEditGridMenuItemList;
    }

    public void setClassifyEditGridMenuItemList(List<ClassifyEditGridMenuItem> classifyEditGridMenuItemList) {
        this.classifyEditGridMenuItemList = classifyEditGridMenuItemList;
    }

    /**
     * In a Parcel this list travels as an array, and an empty list comes back as null rather than
     * as an empty list.
     */
    @SerializedName("classifyTags")
    private List<ClassifyEditGridMenuItem> classifyEditGridMenuItemList;
    private ShareItem shareItem;

    public ShareItem getShareItem() {
        return shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    /**
     * True only for status 4; the default 2 and every other value give false.
     */
    public boolean isComicOffLine() {
        return status == 4;
    }

    /**
     * Codes 1 and 2 both count as subscription; for example, comicType 2 gives true here and false
     * in isVipComic.
     */
    public boolean isSubscribeComic() {
        return comicType == 1 || comicType == 2;
    }

    public boolean isVipComic() {
        return comicType == 3 || comicType == 4;
    }

    /**
     * Only 0 is normal, and a fresh object has comicType 0, so it counts as normal until set.
     */
    public boolean isNormalComic() {
        return comicType == 0;
    }


    /**
     * Leaves the declared defaults: status 2, cate_id and wideColor as empty strings, and every
     * other field null, zero or false.
     */
    public ComicStatic() {

    }

    /**
     * Reads values in the order writeToParcel wrote them; adding, removing or moving a field on
     * one side without the other shifts every later read. comicStaticAuthor, nativeAdData and ad
     * are not read and stay null.
     */
    protected ComicStatic(Parcel in) {
        ticket_desc =in.readString();
        threadId = in.readString();
        comicId = in.readInt();
        cover = in.readString();
        description = in.readString();
        lastUpdateTime = in.readLong();
        name = in.readString();
        ori = in.readString();
        seriesStatus = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        themeIds = in.createStringArrayList();
        short_description = in.readString();
        type = in.readString();
        comicType = in.readInt();
        accredit = in.readInt();
        cate_id = in.readString();
        last_update_week = in.readString();
        status = in.readInt();
        orderNum = in.readInt();
        tagList = in.createStringArrayList();
        wideCover = in.readString();
        wideColor = in.readString();
        affiche = in.readString();
        // readParcelableArray gives null for the null array that writeToParcel writes for an empty
        // list, leaving the field null. A non-empty array is copied item by item into a new
        // ArrayList.
        Parcelable[] parcelables = in.readParcelableArray(ClassifyEditGridMenuItem.class.getClassLoader());
        if (parcelables != null && parcelables.length > 0) {
            classifyEditGridMenuItemList = new ArrayList<>();
            for (Parcelable parcelable : parcelables) {
                // Every element was written as a ClassifyEditGridMenuItem, so this cast holds
                // while the writer keeps that element type.
                ClassifyEditGridMenuItem menuItem = (ClassifyEditGridMenuItem) parcelable;
                classifyEditGridMenuItemList.add(menuItem);
            }
        }
        // Read last because writeToParcel writes it last; a null written there comes back as null.
        shareItem = in.readParcelable(ShareItem.class.getClassLoader());
    }

    /**
     * Writes in the read order of the Parcel constructor, with the classification array and
     * shareItem last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket_desc);
        dest.writeString(threadId);
        dest.writeInt(comicId);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeLong(lastUpdateTime);
        dest.writeString(name);
        dest.writeString(ori);
        dest.writeString(seriesStatus);
        dest.writeStringList(themeIds);
        dest.writeString(short_description);
        dest.writeString(type);
        dest.writeInt(comicType);
        dest.writeInt(accredit);
        dest.writeString(cate_id);
        dest.writeString(last_update_week);
        dest.writeInt(status);
        dest.writeInt(orderNum);
        dest.writeStringList(tagList);
        dest.writeString(wideCover);
        dest.writeString(wideColor);
        dest.writeString(affiche);
        // A list that CommonUtil.isEmptyList reports as empty takes the else branch and is read
        // back as null.
        if (!CommonUtil.isEmptyList(classifyEditGridMenuItemList)) {
            int size = classifyEditGridMenuItemList.size();
            // writeParcelableArray takes an array, so the list is copied into one of the same
            // length, keeping its order.
            ClassifyEditGridMenuItem[] parcelables = new ClassifyEditGridMenuItem[size];
            for (int i = 0; i < size; i++) {
                parcelables[i] = classifyEditGridMenuItemList.get(i);
            }
            dest.writeParcelableArray(parcelables, flags);
        } else {
            // the reader always expects an array entry here
            dest.writeParcelableArray(null, flags);
        }
        dest.writeParcelable(shareItem, flags);
    }

    /**
     * The Parcelable framework calls createFromParcel, which rebuilds an instance through the
     * Parcel constructor.
     */
    public static final Creator<ComicStatic> CREATOR = new Creator<ComicStatic>() {
        @Override
        public ComicStatic createFromParcel(Parcel in) {
            return new ComicStatic(in);
        }

        @Override
        public ComicStatic[] newArray(int size) {
            return new ComicStatic[size];
        }
    };

    public String getTicket_desc() {
        return ticket_desc;
    }

    public void setTicket_desc(String ticket_desc) {
        this.ticket_desc = ticket_desc;
    }

    public ComicStaticAuthor getComicStaticAuthor() {
        return comicStaticAuthor;
    }

    public void setComicStaticAuthor(ComicStaticAuthor comicStaticAuthor) {
        this.comicStaticAuthor = comicStaticAuthor;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOri() {
        return ori;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public String getSeriesStatus() {
        return seriesStatus;
    }

    public void setSeriesStatus(String seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public List<String> getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(List<String> themeIds) {
        this.themeIds = themeIds;
    }

    /**
     * TextUtils.equals accepts null, so a missing type gives false instead of throwing.
     */
    public boolean isTComic() {
        return TextUtils.equals(TYPE_TCOMIC, type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThreadId() {
        return threadId;
    }

    public int getComicType() {
        return comicType;
    }

    public String getShort_description() {
        return short_description;
    }


    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    public int getAccredit() {
        return accredit;
    }

    public void setAccredit(int accredit) {
        this.accredit = accredit;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getLast_update_week() {
        return last_update_week;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setLast_update_week(String last_update_week) {
        this.last_update_week = last_update_week;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Returns 0 because no parcelled field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getWideColor() {
        return wideColor;
    }

    public void setWideColor(String wideColor) {
        this.wideColor = wideColor;
    }

    public String getAffiche() {
        return affiche;
    }

    public void setAffiche(String affiche) {
        this.affiche = affiche;
    }

    /**
     * 非接口字段
     */
    private NativeUnifiedADData nativeAdData;
    /**
     * Like nativeAdData, it is filled only through its setter and is not parcelled, so it is lost
     * when the object crosses a Parcel.
     */
    private AD ad;

    public NativeUnifiedADData getNativeAdData() {
        return nativeAdData;
    }

    public void setNativeAdData(NativeUnifiedADData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }
}
