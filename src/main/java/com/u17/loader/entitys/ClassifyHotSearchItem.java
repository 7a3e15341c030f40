/*
 * Presents a hot search word to GetTagBase callers: tag text, comic id and a hot flag string, with
 * the type fixed at 0.
 */
package com.u17.loader.entitys;

/**
 * 热门搜索词。类型 0：isHot 为 "1" 显示热门角标，"2" 显示新角标。
 */
public class ClassifyHotSearchItem extends GetTagBase {
    private String tag;
    private int comicId;
    private String isHot;

    @Override
    public String getTag() {
        return tag;
    }

    public int getComicId() {
        return comicId;
    }

    @Override
    public String getisHot() {
        return isHot;
    }

    @Override
    public int getType() {
        return 0;
    }
}
