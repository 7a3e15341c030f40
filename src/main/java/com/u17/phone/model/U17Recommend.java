/*
 * One comic in the hot recommendations shown under search results, identified by comicId with a
 * name and cover. It is a plain mutable bean.
 */
package com.u17.phone.model;

/**
 * 搜索结果下方热门推荐中的一部漫画
 */
public class U17Recommend {

    private int comicId;
    private String name;
    private String cover;

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
