/*
 * Plain holder for a favorite comic's latest chapter update, identified by comicId. Apart from
 * comicId, every field uses a wrapper type and stays null until set.
 */
package com.u17.comic.model;

/**
 * 收藏漫画的章节更新：最新章节与更新时间
 */
public class FavoriteItemChapterUpdate {

	private int comicId;

	private Integer lastUpdateChapterId;

	private String lastUpdateChapterName;

	private Long lastUpdateChapterTime;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public Integer getLastUpdateChapterId() {
		return lastUpdateChapterId;
	}

	public void setLastUpdateChapterId(Integer lastUpdateChapterId) {
		this.lastUpdateChapterId = lastUpdateChapterId;
	}

	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}

	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}

	/**
	 * Returns null when no time was set; unboxing that null throws NullPointerException.
	 */
	public Long getLastUpdateChapterTime() {
		return lastUpdateChapterTime;
	}

	public void setLastUpdateChapterTime(Long lastUpdateChapterTime) {
		this.lastUpdateChapterTime = lastUpdateChapterTime;
	}
}
