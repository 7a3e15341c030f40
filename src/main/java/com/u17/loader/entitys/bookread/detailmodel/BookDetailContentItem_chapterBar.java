/*
 * Book-detail content item of type 3 describing the chapter bar: book state, sort type, chapter
 * count and the name of one chapter. The constructor sets all four values, and the setters can
 * change them afterwards without changing the type.
 */
package com.u17.loader.entitys.bookread.detailmodel;

public class BookDetailContentItem_chapterBar extends BookDetailContentItem {

    private int bookState;
    private int sortType;
    private int chapterCount;
    private String chapterName;

    /**
     * The type is fixed at 3 for every instance, whatever values are passed in.
     */
    public BookDetailContentItem_chapterBar(int bookState,int sortType,int chapterCount,String chapterName){
        setType(3);
        this.bookState = bookState;
        this.sortType = sortType;
        this.chapterCount = chapterCount;
        this.chapterName = chapterName;
    }

    public int getBookState() {
        return bookState;
    }

    public void setBookState(int bookState) {
        this.bookState = bookState;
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

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
