/*
 * Records where a user last stopped reading: chapter id and name, a page position and a read time.
 * It is a plain mutable bean with no logic.
 */
package com.u17.phone.model;

/**
 * 用户上次阅读到的位置：章节与其中的图片序号
 */
public class LastRead {

	private int chapterId;
	private String chapterName;
	private int page;
	/**
	 * Stored as a long, with no unit or conversion applied here.
	 */
	private long readTime;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
}
