/*
 * Holds one game download task as plain fields that DbGameTaskInfoDao maps to the
 * DB_GAME_TASK_INFO table, and lets it travel between Android components as a Parcel.
 * writeToParcel writes the nine fields in one fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so adding or moving a field means changing both
 * methods.
 */
package com.u17.database.dao4download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录游戏下载任务信息的Entity
 */
/**
 * Entity mapped to table DB_GAME_TASK_INFO.
 */
public class DbGameTaskInfo implements Parcelable {

    /**
     * This is the table's primary key, stored as a NOT NULL text column, so it must be set before
     * the entity is inserted.
     */
    private String taskId;
    private String apkPackage;
    private String fileName;
    private String cover;
    private String gameId;
    private String gameUrl;
    private String mimeType;
    private String title;
    /**
     * Boxed, so an unknown size can be kept as null.
     */
    private Long totalBytes;

    public DbGameTaskInfo() {
    }

    /**
     * Sets only the key; the other eight fields stay null.
     */
    public DbGameTaskInfo(String taskId) {
        this.taskId = taskId;
    }

    public DbGameTaskInfo(String taskId, String apkPackage, String fileName, String cover, String gameId, String gameUrl, String mimeType, String title, Long totalBytes) {
        this.taskId = taskId;
        this.apkPackage = apkPackage;
        this.fileName = fileName;
        this.cover = cover;
        this.gameId = gameId;
        this.gameUrl = gameUrl;
        this.mimeType = mimeType;
        this.title = title;
        this.totalBytes = totalBytes;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getApkPackage() {
        return apkPackage;
    }

    public void setApkPackage(String apkPackage) {
        this.apkPackage = apkPackage;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }

    /**
     * This order must match DbGameTaskInfo(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.apkPackage);
        dest.writeString(this.fileName);
        dest.writeString(this.cover);
        dest.writeString(this.gameId);
        dest.writeString(this.gameUrl);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        // writeValue is used instead of writeLong because totalBytes may be null. It records a
        // type tag before the value, so readValue can give back either null or a Long.
        dest.writeValue(this.totalBytes);
    }

    protected DbGameTaskInfo(Parcel in) {
        this.taskId = in.readString();
        this.apkPackage = in.readString();
        this.fileName = in.readString();
        this.cover = in.readString();
        this.gameId = in.readString();
        this.gameUrl = in.readString();
        this.mimeType = in.readString();
        this.title = in.readString();
        // readValue takes a class loader argument; the result is cast back to Long and may be
        // null.
        this.totalBytes = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray only allocates an empty
     * typed array of the requested length.
     */
    public static final Creator<DbGameTaskInfo> CREATOR = new Creator<DbGameTaskInfo>() {
        public DbGameTaskInfo createFromParcel(Parcel source) {
            return new DbGameTaskInfo(source);
        }

        public DbGameTaskInfo[] newArray(int size) {
            return new DbGameTaskInfo[size];
        }
    };
}
