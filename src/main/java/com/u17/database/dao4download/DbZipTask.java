/*
 * Holds one zip download task as eight fields and carries it between Android components as a
 * Parcel. writeToParcel and the Parcel constructor, reached through CREATOR, must handle the
 * fields in one fixed order. The Integer and Long fields go through writeValue and readValue, and
 * the two Strings through writeString and readString, so a null in any field survives the round
 * trip.
 */
package com.u17.database.dao4download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录下载任务(zip包)的Entity
 */
/**
 * Entity mapped to table DB_ZIP_TASK.
 */
public class DbZipTask implements Parcelable {

    /**
     * Every number field is boxed, so null means that no value was set.
     */
    private Integer type;
    private String taskId;
    private Integer status;
    private Long currBytes;
    private Long groupId;
    private Long totalBytes;
    private String errorInfo;
    private Integer errorCode;

    public DbZipTask() {
    }

    /**
     * Sets only taskId; the other seven fields stay null.
     */
    public DbZipTask(String taskId) {
        this.taskId = taskId;
    }

    public DbZipTask(Integer type, String taskId, Integer status, Long currBytes, Long groupId, Long totalBytes, String errorInfo, Integer errorCode) {
        this.type = type;
        this.taskId = taskId;
        this.status = status;
        this.currBytes = currBytes;
        this.groupId = groupId;
        this.totalBytes = totalBytes;
        this.errorInfo = errorInfo;
        this.errorCode = errorCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCurrBytes() {
        return currBytes;
    }

    public void setCurrBytes(Long currBytes) {
        this.currBytes = currBytes;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }

    /**
     * This order must match DbZipTask(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag followed by the value, so a null type reads back as null. A
        // plain writeInt could not carry null.
        dest.writeValue(this.type);
        // writeString accepts null directly, so the String fields need no tag.
        dest.writeString(this.taskId);
        dest.writeValue(this.status);
        dest.writeValue(this.currBytes);
        dest.writeValue(this.groupId);
        dest.writeValue(this.totalBytes);
        dest.writeString(this.errorInfo);
        dest.writeValue(this.errorCode);
    }

    protected DbZipTask(Parcel in) {
        // Each read must match the write at the same position. Reading in another order assigns
        // values to the wrong fields or throws a ClassCastException, for example a Long cast to
        // Integer.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.taskId = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currBytes = (Long) in.readValue(Long.class.getClassLoader());
        this.groupId = (Long) in.readValue(Long.class.getClassLoader());
        this.totalBytes = (Long) in.readValue(Long.class.getClassLoader());
        this.errorInfo = in.readString();
        this.errorCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild a task from a Parcel. newArray only allocates an empty typed
     * array of the requested length.
     */
    public static final Creator<DbZipTask> CREATOR = new Creator<DbZipTask>() {
        public DbZipTask createFromParcel(Parcel source) {
            return new DbZipTask(source);
        }

        public DbZipTask[] newArray(int size) {
            return new DbZipTask[size];
        }
    };
}
