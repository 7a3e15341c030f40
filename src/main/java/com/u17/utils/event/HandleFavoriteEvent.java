/*
 * Holds one comic's favorite data and an add flag. It has the same fields and methods as
 * HandleFavoriteBookEvent, with comicId in place of bookId, and is filled through setAddData or
 * setters after the default construction.
 */
package com.u17.utils.event;

public class HandleFavoriteEvent {
	private int comicId;
	private String cover;
	private String name;
	private String lastUpdateChapterName;
	private int seriesStatus;
	private long lastUpdateTime;
	private boolean isAdd;
	/**
	 * Assigns all fields but isAdd, which remains false on a fresh instance until setAdd sets it.
	 */
	public void setAddData(int id,String cover,String name,String chapter,long updateTime,int seriesStatus){
		this.comicId = id;
		this.cover = cover;
		this.name = name;
        this.lastUpdateChapterName = chapter;
        this.lastUpdateTime = updateTime;
        this.seriesStatus = seriesStatus;
	}

    public void setSeriesStatus(int seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getComicId() {
		return comicId;
	}

	/**
	 * No setter exists for cover or lastUpdateChapterName; only setAddData writes them.
	 */
	public String getCover() {
		return cover;
	}

	public String getName() {
		return name;
	}

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getSeriesStatus() {
        return seriesStatus;
    }

    public boolean isAdd() {
		return isAdd;
	}
	
	public void setAdd(boolean add) {
		isAdd = add;
	}
}
