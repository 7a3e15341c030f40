/*
 * Parses a paged topic list response and adapts it to RecyclerViewReturnData: hasMore() returns
 * the parsed flag, getDataPage() returns page and getList() returns comics. Spinner options and
 * the default parameters, read from the JSON key defaultParameters, come with the same response
 * and are read through their own getters.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述专题类的解析类
 */

public class ComicTypeOfSpecialRD extends RecyclerViewReturnData<ComicTypeOfSpecialItem> {

    private boolean hasMore; // 是否还有更多的漫画
    private int page;
    private List<ComicTypeOfSpecialItem> comics;
    private List<U17ComicListSpinner> spinnerList;

    //与计划相关
    @SerializedName("defaultParameters")
    private ComicCommonListDefault comicCommonListDefault;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ComicTypeOfSpecialItem> getComics() {
        return comics;
    }

    //为外部提供的访问本部分属性的公有方法**********************
    @Override
    public boolean hasMore() {
        // Delegates to isHasMore(), so both methods always return the parsed flag.
        return isHasMore();
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<ComicTypeOfSpecialItem> getList() {
        // Only the topic items go to list code; spinnerList and comicCommonListDefault stay
        // outside getList().
        return getComics();
    }

    public List<U17ComicListSpinner> getSpinnerList() {
        return spinnerList;
    }

    public void setSpinnerList(List<U17ComicListSpinner> spinnerList) {
        this.spinnerList = spinnerList;
    }

    public ComicCommonListDefault getComicCommonListDefault() {
        return comicCommonListDefault;
    }

    public void setComicCommonListDefault(ComicCommonListDefault comicCommonListDefault) {
        this.comicCommonListDefault = comicCommonListDefault;
    }
}
