/*
 * Holds one comic or novel entry parsed from a server list response, and carries it between
 * Android components as a Parcelable. Gson fills most fields by name, and the @SerializedName
 * fields from snake-case keys. The parcel constructor and writeToParcel must read and write the
 * same fields in the same order and with the same types, ending with the inherited comicId. type
 * and needLocalCache are not written, so a copy rebuilt from a parcel holds 0 and false. The
 * nested ComicListBean carries the comics attached to a novel entry and is parceled the same way.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回数据中，描述各个漫画的类。
 */

public class ComicTypeOfGeneralItem extends ComicListItem implements Parcelable {

    /**
     * 搜索结果
     */
    public static final int TYPE_SEARCH_RESULT = 1;

    /**
     * 猜你喜欢
     */
    public static final int TYPE_GUESS_LIKE = 2;
    /**
     * 没有结果
     */
    public static final int TYPE_RESULT_EMPTY = 3;
    /**
     * 有结果 返回空数组
     */
    public static final int TYPE_RESULT_NULL = 4;

    /**
     * 类型: 1 搜索 2 猜你喜欢
     */
    private int type;
    /**
     * 是否需要缓存
     */
    private boolean needLocalCache;
    /**
     * display_desc and week_ticket keep their snake-case names, so Gson matches them to identical
     * JSON keys without annotations.
     */
    private String display_desc;
    private int week_ticket; // 每周票数

    /**
     * Starts as "" so an object made by the no-arg constructor returns an empty string rather than
     * null; a copy rebuilt from a parcel gets whatever was written, which may be null.
     */
    private String url = "";
    private String cover;
    private String xxxHighCover;
    private String xHighCover;
    private String highCover;
    private String name;
    private int flag;
    private List<String> tags;
    private String author;
    /**
     * Maps the JSON key short_description onto this camel-case field.
     */
    @SerializedName("short_description")
    private String shortDescription;// 短描述
    private String description;
    private String conTag;
    private int newestChapter;
    private boolean isAd;// 是否是广告
    private int updateType;// 更新的类型（ ios特有，1：传统美漫、日漫完结 2：传统美漫、日漫更新中 3:长条完结 4：长条更新中 ）
    private int rank;// 排名
    /**
     * click_total and clickTotal are separate fields filled from two different JSON keys; both are
     * parceled, and each has its own getter and setter.
     */
    private String click_total;
    private String updateTypeIcon;

    private String clickTotal;
    private String monthTicket;
    /**
     * seriesStatus is filled from a key named seriesStatus, while status below takes
     * series_status; the two are independent and both travel through the parcel.
     */
    private int seriesStatus;
    private String passChapterNum; // 已更新章节数

    private String userId;
    private String face;
    private String nickname;
    private int workNum;

    //小说
    @SerializedName("series_status")
    private int status;
    /**
     * novelId and lastUpdateTime come from the snake-case keys novel_id and last_update_time.
     */
    @SerializedName("novel_id")
    private int novelId;
    @SerializedName("last_update_time")
    private String lastUpdateTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gson can call this no-arg constructor, so the field initializers (url as "", comicList as an
     * empty ArrayList) apply before parsed values overwrite them.
     */
    public ComicTypeOfGeneralItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong bytes.
     */
    protected ComicTypeOfGeneralItem(Parcel in) {
        display_desc = in.readString();
        week_ticket = in.readInt();
        url = in.readString();
        cover = in.readString();
        xxxHighCover = in.readString();
        xHighCover = in.readString();
        highCover = in.readString();
        name = in.readString();
        flag = in.readInt();
        tags = in.createStringArrayList();
        author = in.readString();
        shortDescription = in.readString();
        description = in.readString();
        conTag = in.readString();
        newestChapter = in.readInt();
        // The boolean travels as a byte: any nonzero value reads back as true.
        isAd = in.readByte() != 0;
        updateType = in.readInt();
        rank = in.readInt();
        click_total = in.readString();
        updateTypeIcon = in.readString();
        clickTotal = in.readString();
        monthTicket = in.readString();
        seriesStatus = in.readInt();
        passChapterNum = in.readString();
        userId = in.readString();
        face = in.readString();
        nickname = in.readString();
        workNum = in.readInt();
        // Instance initializers run before this constructor body, so comicList is already an empty
        // ArrayList and readTypedList fills it in place, building each element through
        // ComicListBean.CREATOR.
        in.readTypedList(comicList, ComicListBean.CREATOR);
        novelId = in.readInt();
        lastUpdateTime = in.readString();
        status = in.readInt();
        // comicId is inherited rather than declared here, yet it is still parceled, last in both
        // directions.
        comicId = in.readInt();
    }
    public boolean isNeedLocalCache() {
        return needLocalCache;
    }

    public void setNeedLocalCache(boolean needLocalCache) {
        this.needLocalCache = needLocalCache;
    }

    public String getDisplay_desc() {
        return display_desc;
    }

    public void setDisplay_desc(String display_desc) {
        this.display_desc = display_desc;
    }

    public int getWeek_ticket() {
        return week_ticket;
    }

    public void setWeek_ticket(int week_ticket) {
        this.week_ticket = week_ticket;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getConTag() {
        return conTag;
    }

    public int getNewestChapter() {
        return newestChapter;
    }

    public void setNewestChapter(int newestChapter) {
        this.newestChapter = newestChapter;
    }

    public String getMonthTicket() {
        return monthTicket;
    }

    public void setMonthTicket(String monthTicket) {
        this.monthTicket = monthTicket;
    }

    public String getClickTotal() {
        return clickTotal;
    }

    public void setClickTotal(String clickTotal) {
        this.clickTotal = clickTotal;
    }

    public int getSeriesStatus() {
        return seriesStatus;
    }

    public void setSeriesStatus(int seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public void setxHighCover(String xHighCover) {
        this.xHighCover = xHighCover;
    }
    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public void setXxxHighCover(String xxxHighCover) {
        this.xxxHighCover = xxxHighCover;
    }


    public String getHighCover() {
        return highCover;
    }

    public void setHighCover(String highCover) {
        this.highCover = highCover;
    }
    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getClick_total() {
        return click_total;
    }

    public void setClick_total(String click_total) {
        this.click_total = click_total;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public void setUpdateTypeIcon(String updateTypeIcon) {
        this.updateTypeIcon = updateTypeIcon;
    }

    public String getPassChapterNum() {
        return passChapterNum;
    }

    public void setPassChapterNum(String passChapterNum) {
        this.passChapterNum = passChapterNum;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Any change here must be mirrored in ComicTypeOfGeneralItem(Parcel), which reads back in this
     * exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(display_desc);
        dest.writeInt(week_ticket);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(xxxHighCover);
        dest.writeString(xHighCover);
        dest.writeString(highCover);
        dest.writeString(name);
        dest.writeInt(flag);
        // A null tags list is written as a -1 length, and createStringArrayList turns it back into
        // null, so null round-trips as null instead of an empty list.
        dest.writeStringList(tags);
        dest.writeString(author);
        dest.writeString(shortDescription);
        dest.writeString(description);
        dest.writeString(conTag);
        dest.writeInt(newestChapter);
        // Written as 1 or 0 to match the readByte() != 0 check on the read side.
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeInt(updateType);
        dest.writeInt(rank);
        dest.writeString(click_total);
        dest.writeString(updateTypeIcon);
        dest.writeString(clickTotal);
        dest.writeString(monthTicket);
        dest.writeInt(seriesStatus);
        dest.writeString(passChapterNum);
        dest.writeString(userId);
        dest.writeString(face);
        dest.writeString(nickname);
        dest.writeInt(workNum);
        // Each ComicListBean writes itself through its own writeToParcel; the read side must use
        // ComicListBean.CREATOR to match.
        dest.writeTypedList(comicList);
        dest.writeInt(novelId);
        dest.writeString(lastUpdateTime);
        dest.writeInt(status);
        dest.writeInt(comicId);
    }

    /**
     * Android locates this public static field named CREATOR by reflection when unparceling;
     * createFromParcel delegates to the parcel constructor and newArray sizes the typed arrays.
     */
    public static final Parcelable.Creator<ComicTypeOfGeneralItem> CREATOR = new Creator<ComicTypeOfGeneralItem>() {
        @Override
        public ComicTypeOfGeneralItem createFromParcel(Parcel in) {
            return new ComicTypeOfGeneralItem(in);
        }

        @Override
        public ComicTypeOfGeneralItem[] newArray(int size) {
            return new ComicTypeOfGeneralItem[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getWorkNum() {
        return workNum;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    ///////////////////小说专属////////////////////
    private List<ComicListBean> comicList = new ArrayList<>();

    /**
     * Returns the live list, so changes made by the caller show up in this object and in what it
     * later parcels.
     */
    public List<ComicListBean> getComicList() {
        return comicList;
    }

    /**
     * Replaces the list outright; the parcel constructor does not use this setter and instead
     * fills the list created by the field initializer.
     */
    public void setComicList(List<ComicListBean> comicList) {
        this.comicList = comicList;
    }

    public int getNovelId() {
        return novelId;
    }

    public void setNovelId(int novelId) {
        this.novelId = novelId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A comic tied to a novel entry, parceled as comic_id, nameX, coverX and wideCover, in that
     * order.
     */
    public static class ComicListBean implements Parcelable {

        private int comic_id;
        private String wideCover;
        /**
         * nameX and coverX take the JSON keys name and cover; the X suffix keeps them apart from
         * the outer class's name and cover fields.
         */
        @SerializedName("name")
        private String nameX;
        @SerializedName("cover")
        private String coverX;


        /**
         * Must read in the same order as writeToParcel below: int, then three strings.
         */
        protected ComicListBean(Parcel in) {
            comic_id = in.readInt();
            nameX = in.readString();
            coverX = in.readString();
            wideCover = in.readString();
        }

        public String getWideCover() {
            return wideCover;
        }

        public void setWideCover(String wideCover) {
            this.wideCover = wideCover;
        }

        public int getComic_id() {
            return comic_id;
        }

        public void setComic_id(int comic_id) {
            this.comic_id = comic_id;
        }

        public String getNameX() {
            return nameX;
        }

        public void setNameX(String nameX) {
            this.nameX = nameX;
        }

        public String getCoverX() {
            return coverX;
        }

        public void setCoverX(String coverX) {
            this.coverX = coverX;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(comic_id);
            dest.writeString(nameX);
            dest.writeString(coverX);
            dest.writeString(wideCover);
        }

        /**
         * Used by the outer class's readTypedList to rebuild each list element.
         */
        public static final Creator<ComicListBean> CREATOR = new Creator<ComicListBean>() {
            @Override
            public ComicListBean createFromParcel(Parcel in) {
                return new ComicListBean(in);
            }

            @Override
            public ComicListBean[] newArray(int size) {
                return new ComicListBean[size];
            }
        };
    }
}
