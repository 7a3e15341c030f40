/*
 * Plain holder for a change in a favorite comic's reading progress, keyed by comicId. The chapter
 * state and last read chapter fields are wrappers, and null means not set, so callers must check
 * before unboxing.
 */
package com.u17.comic.model;

/**
 * 收藏项阅读进度的变化：读到的章节与更新状态
 */
public class FavoriteItemReadUpdate {

	private int comicId;

	private Integer chapterState;

	private Integer lastReadChapterId;

	private String lastReadChapterName;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public Integer getChapterState() {
		return chapterState;
	}

	public void setChapterState(Integer chapterState) {
		this.chapterState = chapterState;
	}

	public Integer getLastReadChapterId() {
		return lastReadChapterId;
	}

	public void setLastReadChapterId(Integer lastReadChapterId) {
		this.lastReadChapterId = lastReadChapterId;
	}

	public String getLastReadChapterName() {
		return lastReadChapterName;
	}

	public void setLastReadChapterName(String lastReadChapterName) {
		this.lastReadChapterName = lastReadChapterName;
	}
}
