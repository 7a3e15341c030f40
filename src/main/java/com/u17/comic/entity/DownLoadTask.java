/*
 * Describes one chapter download: comic id, chapter name, image count and size, install and load
 * states, plus the ids of images and tucao already fetched. The id sets live in Vectors; the
 * string getters and setters convert them to and from comma-separated text, while toImageComVector
 * and toTucaoComVector hand the live Vectors to DownLoadComicInfo, which counts their sizes.
 */
package com.u17.comic.entity;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownLoadTask extends AbstractBaseModel {

	private Integer comicId;
	private String chapterName;

	private Integer totalImage;
	private Integer totalSize;

	private Integer installState;
	private Integer loadState; // 0:下载中，1:下载完成

	private Vector<Integer> imageCompleteIds;
	private Vector<Integer> tucaoCompleteIds;

	/** 查询结果暂存的任务列表（不是表的列：只有getter） */
	private transient List<DownLoadTask> temp = new ArrayList<DownLoadTask>();

	/**
	 * A new task starts with empty id vectors, so size() on them works before any ids are set.
	 */
	public DownLoadTask() {
		super();
		this.imageCompleteIds = new Vector<Integer>();
		this.tucaoCompleteIds = new Vector<Integer>();
	}

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public Integer getInstallState() {
		return installState;
	}

	public void setInstallState(Integer installState) {
		this.installState = installState;
	}

	public Integer getLoadState() {
		return loadState;
	}

	public void setLoadState(Integer loadState) {
		this.loadState = loadState;
	}

	/**
	 * An empty vector gives null instead of an empty string; otherwise DataTypeUtils joins the ids
	 * with a comma separator.
	 */
	public String getImageCompleteIds() {
		if (DataTypeUtils.isEmpty(this.imageCompleteIds)) {
			return null;
		}
		return DataTypeUtils.Vector2String(this.imageCompleteIds, ",");
	}

	public void setImageCompleteIds(String imageCompleteIds) {
		// Empty input leaves the current vector in place, so this setter cannot clear ids already
		// held.
		if (!DataTypeUtils.isEmpty(imageCompleteIds)) {
			this.imageCompleteIds = DataTypeUtils.stringToIntVector(imageCompleteIds, ",");
		}
	}

	public String getTucaoCompleteIds() {
		if (DataTypeUtils.isEmpty(this.tucaoCompleteIds)) {
			return null;
		}
		return DataTypeUtils.Vector2String(this.tucaoCompleteIds, ",");
	}

	public void setTucaoCompleteIds(String tucaoCompleteIds) {
		if (!DataTypeUtils.isEmpty(tucaoCompleteIds)) {
			this.tucaoCompleteIds = DataTypeUtils.stringToIntVector(tucaoCompleteIds, ",");
		}
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public Integer getTotalImage() {
		return totalImage;
	}

	public void setTotalImage(Integer totalImage) {
		this.totalImage = totalImage;
	}

	public Integer getTotoalSize() {
		return totalSize;
	}

	public void setTotoalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Returns the live vector, not a copy, so a caller's changes alter this task.
	 */
	public Vector<Integer> toImageComVector() {
		return this.imageCompleteIds;
	}

	public Vector<Integer> toTucaoComVector() {
		return this.tucaoCompleteIds;
	}

	/**
	 * Recreates the list when it is null, which happens to a transient field after Java
	 * deserialization.
	 */
	public List<DownLoadTask> getTemp() {
		if (temp == null) {
			temp = new ArrayList<DownLoadTask>();
		}
		return temp;
	}
}
