/*
 * Keeps two sets of read-chapter ids, one for the server's record and one for the local record.
 */
package com.u17.phone.model;

import java.util.HashSet;
import java.util.Set;

/**
 * 漫画的已读章节：服务器记录的与本地记录的章节id
 */
public class ChapterHistory {

	/**
	 * Ids are stored as strings, so a lookup must use the text form: "12", not the integer 12.
	 */
	private Set<String> read_chapter_ids = new HashSet<String>();
	/**
	 * Marked transient, so Java serialization skips it, as Gson does by default. It is never
	 * filled from the server's record.
	 */
	private transient Set<String> localReadedChapterIds = new HashSet<String>();

	public Set<String> getReadedChapterIds() {
		return read_chapter_ids;
	}

	public void setReadedChapterIds(Set<String> ids) {
		this.read_chapter_ids = ids;
	}

	public Set<String> getLocalReadedChapterIds() {
		return localReadedChapterIds;
	}

	public void setLocalReadedChapterIds(Set<String> ids) {
		this.localReadedChapterIds = ids;
	}
}
