/*
 * Parses a paged comic list response and exposes it to generic list code through the
 * RecyclerViewReturnData overrides: hasMore() reports the parsed hasMore flag, getList() returns
 * comics and getDataPage() returns page. The other lists (spinners, search data, novels,
 * recommendations) and the default parameters are parsed alongside and read through their own
 * getters.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分类列表下 包含漫画类的返回数据的解析类
 */

public class ComicTypeOfGeneralRD extends RecyclerViewReturnData<ComicTypeOfGeneralItem> {

    /**
     * Parsed from JSON and read through both isHasMore() and the overridden hasMore(), which
     * return the same value.
     */
    private boolean hasMore; // 是否还有更多的漫画
    private int comicNum; // 漫画的总数量
    private int page;
    private List<ComicTypeOfGeneralItem> comics;
    private List<U17ComicListSpinner> spinnerList;
    private List<ComicTypeOfGeneralItem> searchData;

    //与计划相关
    @SerializedName("defaultParameters")
    private ComicCommonListDefault comicCommonListDefault;

    /**
     * Filled from the JSON key list; it is separate from comics, so getList() never returns it.
     */
    @SerializedName("list")
    private List<ComicTypeOfGeneralItem> recommendMoreList;

    //添加小说属性
    private List<ComicTypeOfGeneralItem> novelList;
    public List<ComicTypeOfGeneralItem> getNovelList() {
        return novelList;
    }

    public void setNovelList(List<ComicTypeOfGeneralItem> novelList) {
        this.novelList = novelList;
    }

    public List<ComicTypeOfGeneralItem> getSearchData() {
        return searchData;
    }

    public int getComicNum() {
        return comicNum;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ComicTypeOfGeneralItem> getComics() {
        return comics;
    }

    public void setComics(List<ComicTypeOfGeneralItem> comics) {
        this.comics = comics;
    }

    ////////////////////////自定义的属性//////////////////////////////////////////////////////
    private boolean isSkipHtml = false;

    // 为外部提供的访问本部分属性的公有方法**********************
    @Override
    public boolean hasMore() {
        // Delegates to isHasMore(), so both methods always report the same parsed flag.
        return isHasMore();
    }

    @Override
    public List<ComicTypeOfGeneralItem> getList() {
        // Generic list code sees comics only; searchData, novelList and recommendMoreList are
        // reachable just through their own getters.
        return getComics();
    }
    /**
     * The value set here is what getDataPage() reports, replacing any page parsed from JSON.
     */
    public void setPage(int page){
        this.page = page;
    }

    @Override
    public int getDataPage() {
        return page;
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

    public List<ComicTypeOfGeneralItem> getRecommendMoreList() {
        return recommendMoreList;
    }

    public void setRecommendMoreList(List<ComicTypeOfGeneralItem> recommendMoreList) {
        this.recommendMoreList = recommendMoreList;
    }

    /**
     * Starts false and has no setter in this class, so it only changes if parsing fills it from a
     * matching isSkipHtml key.
     */
    public boolean isSkipHtml() {
        return isSkipHtml;
    }
}
