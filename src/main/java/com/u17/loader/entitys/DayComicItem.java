/*
 * Holds a comic inside a daily list: name, tag array, cover, comic id and chapter count. getTags
 * hands back the array itself, not a copy.
 */
package com.u17.loader.entitys;

public class DayComicItem {
    private String name;
    private String[] tags;
    private String cover;
    private int comicId;
    private int chapterCount;

    public String getName() {
        return name;
    }

    public String[] getTags() {
        return tags;
    }

    public String getCover() {
        return cover;
    }

    public int getComicId() {
        return comicId;
    }

    public int getChapterCount() {
        return chapterCount;
    }
}
