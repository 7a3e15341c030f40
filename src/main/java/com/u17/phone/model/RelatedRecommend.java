/*
 * Names one comic recommended as related to a search keyword, by its id and name.
 */
package com.u17.phone.model;

/**
 * 搜索时与关键字相关的推荐漫画
 */
public class RelatedRecommend {

    private int comicId;
    private String name;

    public int getComicId() {
        return comicId;
    }

    public String getName() {
        return name;
    }
}
