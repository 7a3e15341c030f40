/*
 * Holds one favorite-list entry of eighteen fields, all boxed numbers or Strings so each may be
 * null. The class is Parcelable so an entry can be passed between Android components.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, and CREATOR is the
 * entry point Android uses to rebuild an object from that stream. The long constructor takes the
 * fields in declaration order, while the no-argument and id-only constructors leave the other
 * fields null.
 */
package com.u17.database.greendao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漫画收藏Item
 */
/**
 * Entity mapped to table DB_FAVORITE_LIST_ITEM.
 */
public class DbFavoriteListItem implements Parcelable {

    /** 作品id */
    private Long id;
    private Integer lastUpdateChapterId;
    private Integer lastReadChapterId;
    private Integer changeState;
    private Integer type;
    private Long lastUpdateTime;
    private Long addTime;
    private String cover;
    private String name;
    private String lastUpdateChapterName;
    private String lastReadChapterName;
    private String firstLetter;
    private String groupIds;
    private Integer lastReadImageId;
    private Integer sort;
    private Integer flag;
    private Integer seriesStatus;
    private Integer worksType;

    public DbFavoriteListItem() {
    }

    /**
     * Sets only the id; every other field stays null until set.
     */
    public DbFavoriteListItem(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field declaration order. Since most are Integer or String, swapping two
     * arguments of the same type still compiles and stores the values in the wrong fields.
     */
    public DbFavoriteListItem(Long id, Integer lastUpdateChapterId, Integer lastReadChapterId, Integer changeState, Integer type, Long lastUpdateTime, Long addTime, String cover, String name, String lastUpdateChapterName, String lastReadChapterName, String firstLetter, String groupIds, Integer lastReadImageId, Integer sort, Integer flag, Integer seriesStatus, Integer worksType) {
        this.id = id;
        this.lastUpdateChapterId = lastUpdateChapterId;
        this.lastReadChapterId = lastReadChapterId;
        this.changeState = changeState;
        this.type = type;
        this.lastUpdateTime = lastUpdateTime;
        this.addTime = addTime;
        this.cover = cover;
        this.name = name;
        this.lastUpdateChapterName = lastUpdateChapterName;
        this.lastReadChapterName = lastReadChapterName;
        this.firstLetter = firstLetter;
        this.groupIds = groupIds;
        this.lastReadImageId = lastReadImageId;
        this.sort = sort;
        this.flag = flag;
        this.seriesStatus = seriesStatus;
        this.worksType = worksType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLastUpdateChapterId() {
        return lastUpdateChapterId;
    }

    public void setLastUpdateChapterId(Integer lastUpdateChapterId) {
        this.lastUpdateChapterId = lastUpdateChapterId;
    }

    public Integer getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(Integer lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public Integer getChangeState() {
        return changeState;
    }

    public void setChangeState(Integer changeState) {
        this.changeState = changeState;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public Integer getLastReadImageId() {
        return lastReadImageId;
    }

    public void setLastReadImageId(Integer lastReadImageId) {
        this.lastReadImageId = lastReadImageId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getSeriesStatus() {
        return seriesStatus;
    }

    public void setSeriesStatus(Integer seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public Integer getWorksType() {
        return worksType;
    }

    public void setWorksType(Integer worksType) {
        this.worksType = worksType;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled contents hold no file descriptors.
        return 0;
    }

    /**
     * This order must match DbFavoriteListItem(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed numbers because it writes a type tag and can record
        // null, whereas writeInt or writeLong need an unboxed value and would throw a
        // NullPointerException on null.
        dest.writeValue(this.id);
        dest.writeValue(this.lastUpdateChapterId);
        dest.writeValue(this.lastReadChapterId);
        dest.writeValue(this.changeState);
        dest.writeValue(this.type);
        dest.writeValue(this.lastUpdateTime);
        dest.writeValue(this.addTime);
        // writeString accepts null and the matching readString returns null, so the String fields
        // need no type tag.
        dest.writeString(this.cover);
        dest.writeString(this.name);
        dest.writeString(this.lastUpdateChapterName);
        dest.writeString(this.lastReadChapterName);
        dest.writeString(this.firstLetter);
        dest.writeString(this.groupIds);
        // The remaining Integer fields go back to writeValue after the six strings;
        // lastReadImageId, for example, is the fourteenth value written and must be the fourteenth
        // read.
        dest.writeValue(this.lastReadImageId);
        dest.writeValue(this.sort);
        dest.writeValue(this.flag);
        dest.writeValue(this.seriesStatus);
        dest.writeValue(this.worksType);
    }

    /**
     * Called by CREATOR.createFromParcel; each statement consumes the next value at the parcel's
     * current position.
     */
    protected DbFavoriteListItem(Parcel in) {
        // readValue returns the object written along with its type tag, so the cast to Long or
        // Integer holds only while read order matches write order, and a null written for id reads
        // back as null. Reading cover before addTime, for example, would misread the stream or
        // throw ClassCastException.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.lastUpdateChapterId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastReadChapterId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.changeState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.addTime = (Long) in.readValue(Long.class.getClassLoader());
        this.cover = in.readString();
        this.name = in.readString();
        this.lastUpdateChapterName = in.readString();
        this.lastReadChapterName = in.readString();
        this.firstLetter = in.readString();
        this.groupIds = in.readString();
        this.lastReadImageId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sort = (Integer) in.readValue(Integer.class.getClassLoader());
        this.flag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.seriesStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.worksType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to unparcel DbFavoriteListItem.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<DbFavoriteListItem> CREATOR = new Creator<DbFavoriteListItem>() {
        public DbFavoriteListItem createFromParcel(Parcel source) {
            return new DbFavoriteListItem(source);
        }

        public DbFavoriteListItem[] newArray(int size) {
            return new DbFavoriteListItem[size];
        }
    };
}
