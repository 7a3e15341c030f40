/*
 * A Serializable record for an advertisement image shown at launch. Every field starts at 0, 0L or
 * an empty string, so a new instance has no null fields until a setter passes null.
 */
package com.u17.phone.model;

import java.io.Serializable;

public class LauncherAdvertising implements Serializable {
	/**
	 * A fixed serialVersionUID keeps objects written earlier readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5840664356051687131L;
	private Integer imageId = 0;
	private String imageUrl = "";
	private Integer isCache = 0;
	private Long receiveTime = 0l;
	private Integer showTime = 0;
	/**
	 * Boxed Integer fields can hold null once set, and the stray semicolon is an empty
	 * declaration.
	 */
	private Integer ImageWidth = 0;;
	private Integer ImageHeight = 0;;
	private String jsonData = "";

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public Integer getImageId() {
		return imageId;
	}

	public void setImageId(Integer imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Any value of 1 or more counts as cached, so 2 gives true and 0 gives false. isCache is
	 * unboxed here, so it must not have been set to null.
	 */
	public boolean isCache() {
		return isCache >= 1;
	}

	public void setIsCache(Integer isCache) {
		this.isCache = isCache;
	}

	public Long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Integer getShowTime() {
		return showTime;
	}

	public void setShowTime(Integer showTime) {
		this.showTime = showTime;
	}

	public Integer getImageWidth() {
		return ImageWidth;
	}

	public void setImageWidth(Integer imageWidth) {
		ImageWidth = imageWidth;
	}

	public Integer getImageHeight() {
		return ImageHeight;
	}

	public void setImageHeight(Integer imageHeight) {
		ImageHeight = imageHeight;
	}

	@Override
	public String toString() {
		// jsonData is not included in this text.
		return "LauncherAdvertising [id=" + imageId + ", imageUrl=" + imageUrl
				+ ", isCache=" + isCache + ", receiveTime=" + receiveTime
				+ ", showTime=" + showTime + ", ImageWidth=" + ImageWidth
				+ ", ImageHeight=" + ImageHeight + "]";
	}

}
