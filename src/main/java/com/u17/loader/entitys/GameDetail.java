/*
 * Mutable bean of one app entry's details, read and written through plain getters and setters with
 * no checks. gameType has a getter but no setter. The two download URL fields, dowmLoadUrl and
 * downUrl, are independent: setting one leaves the other unchanged.
 */
package com.u17.loader.entitys;

import java.util.List;

public class GameDetail {
	private int appId;
	private String appPackageName;
	private String coverUrl;
	private String desc;
	/**
	 * Separate from downUrl below; each has its own getter and setter.
	 */
	private String dowmLoadUrl;
	private int downloadTimes;
	/**
	 * A long, so sizes beyond the int range fit; this class fixes no unit.
	 */
	private long size;
	private String title;
	private String gameType;
	/**
	 * Both picture lists are stored by reference by their setters and returned as they are, so
	 * changes to the caller's list show through; they stay null until set.
	 */
	private List<String> bigPictureUrls;
	private List<String> smallPictureUrls;
	/**
	 * Independent of dowmLoadUrl and read only through getDownUrl.
	 */
	private String downUrl;
	
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDowmLoadUrl(String dowmLoadUrl) {
		this.dowmLoadUrl = dowmLoadUrl;
	}
	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBigPictureUrls(List<String> bigPictureUrls) {
		this.bigPictureUrls = bigPictureUrls;
	}
	public void setSmallPictureUrls(List<String> smallPictureUrls) {
		this.smallPictureUrls = smallPictureUrls;
	}

	public int getAppId() {
		return appId;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public String getDesc() {
		return desc;
	}
	public String getDowmLoadUrl() {
		return dowmLoadUrl;
	}
	public int getDownloadTimes() {
		return downloadTimes;
	}
	public long getSize() {
		return size;
	}
	public String getTitle() {
		return title;
	}
	public String getGameType() {
		return gameType;
	}
	public List<String> getBigPictureUrls() {
		return bigPictureUrls;
	}
	public List<String> getSmallPictureUrls() {
		return smallPictureUrls;
	}

	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
