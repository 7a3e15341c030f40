/*
 * Holds one comic's download summary, the entity stored in DB_COMIC_INFO, and can pass between
 * Android components as a Parcelable. The counters, byte totals and status are boxed, so they can
 * be null in storage, but their getters turn null into 0 so callers can do arithmetic without null
 * checks. name, cover, localDir and startTime are returned as stored and may be null.
 * writeToParcel and the Parcel constructor must list the fields in the same order. toString prints
 * the raw fields, so it can show null where a getter reports 0.
 */
package com.u17.database.dao4download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录漫画信息的Entity
 */

/**
 * Entity mapped to table DB_COMIC_INFO.
 */
public class DbComicInfo implements Parcelable {

    private Long comicId;
    private String name;
    /**
     * The raw value may be null. Only the getter substitutes 0; the Parcel and toString see the
     * raw field.
     */
    private Integer comicChapterCount;
    private String cover;
    private Integer loadingTaskSize;
    private Integer loadedTaskSize;
    private Long loadingBytes;
    private Long loadedBytes;
    private Integer status;
    private String localDir;
    /** 创建时间 */
    private Long startTime;

    /**
     * Leaves every field null, although the numeric getters still report 0 until a value is set.
     */
    public DbComicInfo() {
    }

    public DbComicInfo(Long comicId) {
        this.comicId = comicId;
    }

    /**
     * Takes eleven arguments in field order. Adjacent parameters of the same type, such as the two
     * Integer task sizes and the two Long byte counts, can be swapped without any compile error.
     */
    public DbComicInfo(Long comicId, String name, Integer comicChapterCount, String cover, Integer loadingTaskSize, Integer loadedTaskSize, Long loadingBytes, Long loadedBytes, Integer status, String localDir, Long startTime) {
        this.comicId = comicId;
        this.name = name;
        this.comicChapterCount = comicChapterCount;
        this.cover = cover;
        this.loadingTaskSize = loadingTaskSize;
        this.loadedTaskSize = loadedTaskSize;
        this.loadingBytes = loadingBytes;
        this.loadedBytes = loadedBytes;
        this.status = status;
        this.localDir = localDir;
        this.startTime = startTime;
    }

    public Long getComicId() {
        return comicId;
    }

    public void setComicId(Long comicId) {
        this.comicId = comicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getComicChapterCount() {
        // Unboxes to 0 when unset, so a comic saved without a chapter count reports 0, not null.
        return comicChapterCount == null ? 0 : comicChapterCount;
    }

    public void setComicChapterCount(Integer comicChapterCount) {
        this.comicChapterCount = comicChapterCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getLoadingTaskSize() {
        return loadingTaskSize == null ? 0 : loadingTaskSize;
    }

    public void setLoadingTaskSize(Integer loadingTaskSize) {
        this.loadingTaskSize = loadingTaskSize;
    }

    public Integer getLoadedTaskSize() {
        return loadedTaskSize == null ? 0 : loadedTaskSize;
    }

    public void setLoadedTaskSize(Integer loadedTaskSize) {
        this.loadedTaskSize = loadedTaskSize;
    }

    public Long getLoadingBytes() {
        // 0l is a long literal written with a lowercase L, giving 0L when the byte count is
        // missing.
        return loadingBytes == null ? 0l : loadingBytes;
    }

    public void setLoadingBytes(Long loadingBytes) {
        this.loadingBytes = loadingBytes;
    }

    public Long getLoadedBytes() {
        return loadedBytes == null ? 0l : loadedBytes;
    }

    public void setLoadedBytes(Long loadedBytes) {
        this.loadedBytes = loadedBytes;
    }

    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public Long getStartTime() {
        // Unlike the counters, startTime gets no default and can be returned as null.
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format that the Parcel constructor reads back. Because
        // writeValue keeps nulls, a parcelled copy still holds null fields where the getters
        // report 0.
        dest.writeValue(this.comicId);
        dest.writeString(this.name);
        dest.writeValue(this.comicChapterCount);
        dest.writeString(this.cover);
        dest.writeValue(this.loadingTaskSize);
        dest.writeValue(this.loadedTaskSize);
        dest.writeValue(this.loadingBytes);
        dest.writeValue(this.loadedBytes);
        dest.writeValue(this.status);
        dest.writeString(this.localDir);
        dest.writeValue(this.startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A mismatch shifts every later field and can
     * make one of these casts throw ClassCastException.
     */
    protected DbComicInfo(Parcel in) {
        this.comicId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.comicChapterCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cover = in.readString();
        this.loadingTaskSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.loadedTaskSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.loadingBytes = (Long) in.readValue(Long.class.getClassLoader());
        this.loadedBytes = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.localDir = in.readString();
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DbComicInfo> CREATOR = new Creator<DbComicInfo>() {
        public DbComicInfo createFromParcel(Parcel source) {
            return new DbComicInfo(source);
        }

        public DbComicInfo[] newArray(int size) {
            return new DbComicInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints the raw fields, so an unset loadingBytes shows as null even though
        // getLoadingBytes returns 0.
        return "DbComicInfo{" +
                "comicId=" + comicId +
                ", name='" + name + '\'' +
                ", comicChapterCount=" + comicChapterCount +
                ", cover='" + cover + '\'' +
                ", loadingTaskSize=" + loadingTaskSize +
                ", loadedTaskSize=" + loadedTaskSize +
                ", loadingBytes=" + loadingBytes +
                ", loadedBytes=" + loadedBytes +
                ", status=" + status +
                ", localDir='" + localDir + '\'' +
                ", startTime=" + startTime +
                '}';
    }
}
