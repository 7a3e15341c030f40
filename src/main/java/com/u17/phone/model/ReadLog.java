/*
 * Records a reading position as comic, image, chapter and page numbers, and keeps it as a plain
 * Serializable value. The fixed serialVersionUID keeps stored instances readable while the field
 * layout stays compatible. The only constructor takes all four numbers.
 */
package com.u17.phone.model;

import java.io.Serializable;

public class ReadLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private int comicId;
	private int imageId;
	private int chapterId;
	private int pageNo;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public ReadLog(int comicId, int imageId, int chapterId, int pageNo) {
		super();
		this.comicId = comicId;
		this.imageId = imageId;
		this.chapterId = chapterId;
		this.pageNo = pageNo;
	}

	@Override
	public String toString() {
		return "ReadLog [comicId=" + comicId + ", imageId=" + imageId
				+ ", chapterId=" + chapterId + ", pageNo=" + pageNo + "]";
	}

}
