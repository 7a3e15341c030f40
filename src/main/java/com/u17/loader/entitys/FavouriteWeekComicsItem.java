package com.u17.loader.entitys;

public class FavouriteWeekComicsItem {
    private int isFavourite;
    private int comicId;
    private String cover;
    private String name;
    private long lastUpdateTime;
    private int seriesStatus;
    private int chapterCount;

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

    public int getChapterCount() {
        return chapterCount;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }
}
