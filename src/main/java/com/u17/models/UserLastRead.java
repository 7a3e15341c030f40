/*
 * Read-only record of the last comic and chapter read, with ids as ints and names as strings. With
 * no setters, it is filled from the user_last_read key of UserReturnData.
 */
package com.u17.models;

public class UserLastRead {
	private int comicId;
	private int chapterId;
	private String comicName;
	private String chapterName;
	public int getComicId() {
		return comicId;
	}
	public int getChapterId() {
		return chapterId;
	}
	public String getComicName() {
		return comicName;
	}
	public String getChapterName() {
		return chapterName;
	}
	
}
