/*
 * Holds one comic in the user's favorites list: cover, name, last updated and last read chapters,
 * update time, first letter, type, change flag and add time. It implements Parcelable so it can be
 * passed between Android components. writeToParcel writes the fields in a fixed order, and CREATOR
 * reads them back in that same order. Equality and hashing go only by the id inherited from
 * AbstractBaseModel.
 */
package com.u17.phone.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.core.db.domain.AbstractBaseModel;

/**
 * 漫画个人收藏夹的ListView item 的对象
 *
 */
public class FavoriteListItem extends AbstractBaseModel implements Parcelable {

    private static final long serialVersionUID = -7390039015785259368L;
    private String cover;
    private String name;
    private Integer lastUpdateChapterId;// 最新章节
    private String lastUpdateChapterName;
    private Integer lastReadChapterId;// 阅读的章节
    private String lastReadChapterName;
    private Long lastUpdateTime;
    private String fistLetter;// 首字母
    /**
     * Starts at 0, but setType accepts null, so getType maps null back to 0.
     */
    private Integer type = 0;// 类型
    private Integer changeState;// 是否有更新
    private long addTime;

    public Integer getType() {
        return type == null ? 0 : type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public Integer getLastUpdateChapterId() {
        return lastUpdateChapterId;
    }

    public void setLastUpdateChapterId(int lastUpdateChapterId) {
        this.lastUpdateChapterId = lastUpdateChapterId;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    public Integer getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(int lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime == null ? 0l : lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFistLetter() {
        return fistLetter;
    }

    public void setFistLetter(String fistLetter) {
        // A null or blank letter is stored as "*", so an item whose letter was never set comes
        // back from a parcel round trip as "*" rather than null.
        this.fistLetter = fistLetter == null || fistLetter.trim().equals("") ? "*" : fistLetter;
    }

    public Integer getChangeState() {
        // A null change state reads as 0.
        return changeState == null ? 0 : changeState;
    }

    public void setChangeState(int changeState) {
        this.changeState = changeState;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getId is written first and must be non-null. Each write here has a matching read at the
        // same position in createFromParcel, so adding, removing or reordering a field must change
        // both.
        dest.writeInt(getId());
        dest.writeString(cover);
        dest.writeString(name);
        // writeInt and writeLong unbox their arguments here. lastUpdateChapterId,
        // lastReadChapterId and type must therefore be non-null before parcelling, because the
        // raw fields are written. lastUpdateTime and changeState are written through their
        // getters, which map null to 0.
        dest.writeInt(lastUpdateChapterId);
        dest.writeString(lastUpdateChapterName);
        dest.writeInt(lastReadChapterId);
        dest.writeString(lastReadChapterName);
        dest.writeLong(getLastUpdateTime());
        dest.writeString(fistLetter);
        dest.writeInt(getChangeState());
        dest.writeInt(type);
        dest.writeLong(addTime);
    }

    public static final Creator<FavoriteListItem> CREATOR = new Creator<FavoriteListItem>() {

        @Override
        public FavoriteListItem createFromParcel(Parcel source) {
            // Fields are read back in exactly the writeToParcel order; one mismatch would shift
            // every later value. Going through the setters normalizes values: for example, a null
            // lastUpdateTime was written as 0 and is restored as 0, not null.
            FavoriteListItem favoriteListItem = new FavoriteListItem();
            favoriteListItem.setId(source.readInt());
            favoriteListItem.setCover(source.readString());
            favoriteListItem.setName(source.readString());
            favoriteListItem.setLastUpdateChapterId(source.readInt());
            favoriteListItem.setLastUpdateChapterName(source.readString());
            favoriteListItem.setLastReadChapterId(source.readInt());
            favoriteListItem.setLastReadChapterName(source.readString());
            favoriteListItem.setLastUpdateTime(source.readLong());
            favoriteListItem.setFistLetter(source.readString());
            favoriteListItem.setChangeState(source.readInt());
            favoriteListItem.setType(source.readInt());
            favoriteListItem.setAddTime(source.readLong());
            return favoriteListItem;
        }

        @Override
        public FavoriteListItem[] newArray(int size) {
            return new FavoriteListItem[size];
        }
    };

    @Override
    public int hashCode() {
        // Uses the id as the hash, consistent with equals below; getId must be non-null, or
        // unboxing throws.
        return getId();
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their ids match, whatever their other fields; any object that
        // is not a FavoriteListItem falls back to the inherited equals.
        return o instanceof FavoriteListItem ? ((FavoriteListItem) o).getId().intValue() == getId().intValue() : super.equals(o);
    }

}
