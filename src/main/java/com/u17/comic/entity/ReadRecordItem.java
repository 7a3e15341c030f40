/*
 * Stores a reading position: the chapter id, the image position within it, and an associated
 * Chapter object.
 */
package com.u17.comic.entity;

import com.u17.phone.model.Chapter;
import com.u17.core.db.domain.AbstractBaseModel;

public class ReadRecordItem extends AbstractBaseModel {
	
	private Integer chapterId;
	private Integer imagePosition;
	
	/**
	 * Kept apart from chapterId; setting one does not update the other.
	 */
	private Chapter chapter;

	public Integer getChapterId() {
		return chapterId;
	}

	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}

	public Integer getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(Integer imagePosition) {
		this.imagePosition = imagePosition;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	
}
