/*
 * Holds one chapter's download record, the entity stored in DB_CHAPTER_TASK_INFO, and can pass
 * between Android components as a Parcelable. Every field is boxed, so a NULL column stays null
 * through both the database and Parcel round trips. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them, because a Parcel carries no field names.
 */
package com.u17.database.dao4download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录章节任务信息的Entity
 */
/**
 * Entity mapped to table DB_CHAPTER_TASK_INFO.
 */
public class DbChapterTaskInfo implements Parcelable {

    /**
     * Primary key. It is null until insert, when the DAO fills it with the SQLite row id.
     */
    private Long chapterId;
    private Long comicId;
    private String taskId;
    private String chapterIndex;
    private String name;
    private Long totalbytes;
    private Integer totalmages;

    /**
     * Leaves every field null, and unlike DbComicInfo's getters these return null unchanged.
     */
    public DbChapterTaskInfo() {
    }

    public DbChapterTaskInfo(Long chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Argument order matches the column order that DbChapterTaskInfoDao.readEntity passes in. The
     * three adjacent String parameters can be swapped without any compile error.
     */
    public DbChapterTaskInfo(Long chapterId, Long comicId, String taskId, String chapterIndex, String name, Long totalbytes, Integer totalmages) {
        this.chapterId = chapterId;
        this.comicId = comicId;
        this.taskId = taskId;
        this.chapterIndex = chapterIndex;
        this.name = name;
        this.totalbytes = totalbytes;
        this.totalmages = totalmages;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Long getComicId() {
        return comicId;
    }

    public void setComicId(Long comicId) {
        this.comicId = comicId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(String chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTotalbytes() {
        return totalbytes;
    }

    public void setTotalbytes(Long totalbytes) {
        this.totalbytes = totalbytes;
    }

    public Integer getTotalmages() {
        return totalmages;
    }

    public void setTotalmages(Integer totalmages) {
        this.totalmages = totalmages;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the wire format that the Parcel constructor reads back. A new field
        // must go at the same position in both places. writeValue is used for numbers because it
        // keeps null.
        dest.writeValue(this.chapterId);
        dest.writeValue(this.comicId);
        dest.writeString(this.taskId);
        dest.writeString(this.chapterIndex);
        dest.writeString(this.name);
        dest.writeValue(this.totalbytes);
        dest.writeValue(this.totalmages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DbChapterTaskInfo(Parcel in) {
        // readValue returns the boxed value, or null, exactly as writeValue stored it.
        this.chapterId = (Long) in.readValue(Long.class.getClassLoader());
        this.comicId = (Long) in.readValue(Long.class.getClassLoader());
        this.taskId = in.readString();
        this.chapterIndex = in.readString();
        this.name = in.readString();
        this.totalbytes = (Long) in.readValue(Long.class.getClassLoader());
        this.totalmages = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this creator by the exact static field name CREATOR when it rebuilds instances
     * from a Parcel.
     */
    public static final Creator<DbChapterTaskInfo> CREATOR = new Creator<DbChapterTaskInfo>() {
        public DbChapterTaskInfo createFromParcel(Parcel source) {
            return new DbChapterTaskInfo(source);
        }

        public DbChapterTaskInfo[] newArray(int size) {
            return new DbChapterTaskInfo[size];
        }
    };
}
