/*
 * Serializable comic record mapped from snake_case JSON keys to camelCase fields. Every value is
 * kept as a String, including ids, counts and times. Getters and setters pass values through
 * without parsing or checks. toString prints each mapped field in single quotes but leaves out the
 * three extra cover fields.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuessLickReturnData implements Serializable {

	/**
	 * Ids are Strings, so comparisons need equals or parsing; "12" and "012" count as different
	 * values.
	 */
	@SerializedName("comic_id")
	private String comicId;
	@SerializedName("name")
	private String name;
	@SerializedName("cate_id")
	private String cateId;
	@SerializedName("series_status")
	private String seriesStatus;
	@SerializedName("accredit")
	private String accredit;
	@SerializedName("user_id")
	private String userId;
	@SerializedName("affiche")
	private String affiche;
	@SerializedName("description")
	private String description;
	@SerializedName("short_description")
	private String shortDescription;
	@SerializedName("read_order")
	private String readOrder;
	/**
	 * Both times stay as the received text; nothing here parses them as dates.
	 */
	@SerializedName("create_time")
	private String createTime;
	@SerializedName("last_update_time")
	private String lastUpdateTime;
	/**
	 * groupIds and themeIds are single Strings, not lists; any splitting is left to callers.
	 */
	@SerializedName("group_ids")
	private String groupIds;
	@SerializedName("theme_ids")
	private String themeIds;
	@SerializedName("cover")
	private String cover;
	/**
	 * These three have no SerializedName, so Gson matches the keys highCover, xHighCover and
	 * xxxHighCover exactly; they have getters but no setters.
	 */
	private String highCover;
	private String xHighCover;
	private String xxxHighCover;

	/**
	 * The getter name's case differs from the field's, which is harmless because Gson maps by
	 * field name, not by getter.
	 */
	public String getXxxhighCover() {
		return xxxHighCover;
	}

	public String getXhighCover() {
		return xHighCover;
	}

	public String getHighCover() {
		return highCover;
	}

	/**
	 * Kept as text, so a count of twelve arrives as "12" and must be parsed before any arithmetic.
	 */
	@SerializedName("chapter_count")
	private String chapterCount;
	@SerializedName("author_name")
	private String authorName;

	public String getComicId() {
		return comicId;
	}

	public void setComicId(String comicId) {
		this.comicId = comicId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getSeriesStatus() {
		return seriesStatus;
	}

	public void setSeriesStatus(String seriesStatus) {
		this.seriesStatus = seriesStatus;
	}

	public String getAccredit() {
		return accredit;
	}

	public void setAccredit(String accredit) {
		this.accredit = accredit;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAffiche() {
		return affiche;
	}

	public void setAffiche(String affiche) {
		this.affiche = affiche;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getReadOrder() {
		return readOrder;
	}

	public void setReadOrder(String readOrder) {
		this.readOrder = readOrder;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public String getThemeIds() {
		return themeIds;
	}

	public void setThemeIds(String themeIds) {
		this.themeIds = themeIds;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(String chapterCount) {
		this.chapterCount = chapterCount;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	@Override
	public String toString() {
		// A null field prints as 'null' inside the quotes rather than being skipped.
		return "GuessLickReturnData{" + "comicId='" + comicId + '\'' + ", name='" + name + '\''
				+ ", cateId='" + cateId + '\'' + ", seriesStatus='" + seriesStatus + '\''
				+ ", accredit='" + accredit
				+ '\'' + ", userId='" + userId + '\'' + ", affiche='" + affiche + '\''
				+ ", description='"
				+ description + '\'' + ", shortDescription='" + shortDescription + '\''
				+ ", readOrder='" + readOrder
				+ '\'' + ", createTime='" + createTime + '\'' + ", lastUpdateTime='" + lastUpdateTime
				+ '\'' + ", groupIds='" + groupIds + '\'' + ", themeIds='" + themeIds + '\''
				+ ", cover='" + cover + '\'' + ", chapterCount='" + chapterCount + '\''
				+ ", authorName='" + authorName + '\'' + '}';
	}
}
