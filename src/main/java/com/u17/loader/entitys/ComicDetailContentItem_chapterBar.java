/*
 * Header row for the chapter list, of type TYPE_CHAPTER_BAR, carrying the comic state, sort type
 * and chapter count passed in. The setters let these values change after construction without
 * building a new row.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItem_chapterBar extends ComicDetailContentItem {
    private int comicState;
    private int sortType;
    private int chapterCount = 0;
    public ComicDetailContentItem_chapterBar(int comicState,int sortType,int chapterCount){
        setType(TYPE_CHAPTER_BAR);
        this.comicState = comicState;
        this.sortType = sortType;
        this.chapterCount = chapterCount;
    }

    public int getComicState() {
        return comicState;
    }

    public void setComicState(int comicState) {
        this.comicState = comicState;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }
}
