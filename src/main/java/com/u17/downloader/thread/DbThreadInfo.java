/*
 * A mutable record of one download block: its url, file path and name, start and end positions,
 * completed size, thread id and state. Parcelable support lets the record be carried through
 * Android parcels. writeToParcel and the Parcel constructor must use the same field order, because
 * the parcel holds no field names.
 */
package com.u17.downloader.thread;

import android.os.Parcel;
import android.os.Parcelable;

public class DbThreadInfo implements Parcelable {
	private String url;
	private String filePath;
	/**
	 * Boxed types let each number be null; writeValue and readValue carry that null through the
	 * parcel.
	 */
	private Long startPos;
	private Long endPos;
	private Long completedSize;
	private Integer threadId;
	private String fileName;
	/**
	 * DownloadWorker sets 0 when it resets or yields a block, 1 in markDownloading and 2 in pause.
	 */
	private Integer state;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getStartPos() {
		return startPos;
	}

	public void setStartPos(Long startPos) {
		this.startPos = startPos;
	}

	public Long getEndPos() {
		return endPos;
	}

	public void setEndPos(Long endPos) {
		this.endPos = endPos;
	}

	public Long getCompletedSize() {
		return completedSize;
	}

	public void setCompletedSize(Long completedSize) {
		this.completedSize = completedSize;
	}

	public Integer getThreadId() {
		return threadId;
	}

	public void setThreadId(Integer threadId) {
		this.threadId = threadId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.filePath);
		// writeValue tags each value with its type, so readValue can restore a Long, an Integer or
		// null.
		dest.writeValue(this.startPos);
		dest.writeValue(this.endPos);
		dest.writeValue(this.completedSize);
		dest.writeValue(this.threadId);
		dest.writeString(this.fileName);
		dest.writeValue(this.state);
	}

	public DbThreadInfo() {
	}

	protected DbThreadInfo(Parcel in) {
		this.url = in.readString();
		this.filePath = in.readString();
		// Reads must follow writeToParcel's exact order; readValue uses the class loader given
		// here to resolve the type.
		this.startPos = (Long) in.readValue(Long.class.getClassLoader());
		this.endPos = (Long) in.readValue(Long.class.getClassLoader());
		this.completedSize = (Long) in.readValue(Long.class.getClassLoader());
		this.threadId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.fileName = in.readString();
		this.state = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Parcelable requires this creator so Android can rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<DbThreadInfo> CREATOR = new Parcelable.Creator<DbThreadInfo>() {
		@Override
		public DbThreadInfo createFromParcel(Parcel source) {
			return new DbThreadInfo(source);
		}

		@Override
		public DbThreadInfo[] newArray(int size) {
			return new DbThreadInfo[size];
		}
	};
}
