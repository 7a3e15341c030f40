/*
 * Holds a recommended comic with id, cover, name and chapter count, plus a select flag. The flag
 * starts false and is the only field a caller can change.
 */
package com.u17.loader.entitys;

public class FavoriteRecommendComicItem {
    private boolean select;
    private int comicId;
    private String cover;
    private String name;
    private int chapterCount;

    public int getComicId() {
        return comicId;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
