/*
 * Holds a comic id, a chapter task record and an integer priority on top of TaskEntry; the chapter
 * id is not stored here but read from the chapter record.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbChapterTaskInfo;

public class ComicTaskEntry extends TaskEntry {

	public long getComicId() {
		return comicId;
	}

	public long getChapterId() {
		// Returns -1 while no chapter record is set, so the id can be read before
		// setChapterTaskInfo is called.
		if (chapterTaskInfo == null) {
			return -1;
		}
		return chapterTaskInfo.getChapterId();
	}

	public void setComicId(long comicId) {
		this.comicId = comicId;
	}

	public DbChapterTaskInfo getChapterTaskInfo() {
		return chapterTaskInfo;
	}

	public void setChapterTaskInfo(DbChapterTaskInfo chapterTaskInfo) {
		this.chapterTaskInfo = chapterTaskInfo;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	private long comicId;
	private DbChapterTaskInfo chapterTaskInfo;
	private int priority = 0;
}
