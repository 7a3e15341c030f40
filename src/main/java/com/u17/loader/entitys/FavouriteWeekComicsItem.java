/*
 * Holds one comic of a weekly favourites list: favourite flag, id, cover, name, last update time,
 * series status and a chapter string. Every field has a setter. Two of them take boxed values and
 * map null to 0, so the getters return only primitives.
 */
package com.u17.loader.entitys;

public class FavouriteWeekComicsItem {
    /**
     * isFavourite is an int flag rather than a boolean, and it starts at 0.
     */
    private int isFavourite;
    private int comicId;
    private String cover;
    private String name;
    private long lastUpdateTime;
    private int seriesStatus;
    /** 最新章节名，收藏时存作 lastUpdateChapterName */
    private String chapterCount;

    public int getComicId() {
        return comicId;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getSeriesStatus() {
        return seriesStatus;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 本地收藏的数据可能没有更新时间，记为 0 */
    public void setLastUpdateTime(Long lastUpdateTime) {
        // The null check runs before unboxing, so setLastUpdateTime(1500L) stores 1500 and no null
        // is ever unboxed.
        this.lastUpdateTime = lastUpdateTime == null ? 0 : lastUpdateTime;
    }

    /** 没有连载状态时按连载中(0)处理 */
    public void setSeriesStatus(Integer seriesStatus) {
        this.seriesStatus = seriesStatus == null ? 0 : seriesStatus;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }
}
