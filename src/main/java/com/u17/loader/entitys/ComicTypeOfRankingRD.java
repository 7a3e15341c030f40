/*
 * Parses a paged ranking list response and adapts it to RecyclerViewReturnData through hasMore(),
 * getList() and getDataPage(). Alongside the comics it carries the ranking tabs, the default
 * parameters, further ranking options and a cache key string, all settable, so the object can be
 * built up after parsing as well as filled by it.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 * 排行榜列表RecyclerViewReturnData
 */
public class ComicTypeOfRankingRD extends RecyclerViewReturnData<ComicTypeOfGeneralItem>{

    private boolean hasMore; // 是否还有更多的漫画
    private int page;
    private List<ComicTypeOfGeneralItem> comics;
    /**
     * The ranking tabs, default parameters and more-options list are only reachable through their
     * getters; getList() never includes them.
     */
    private List<RankType> rankTab;

    private RankingDefaultParamsEntity defaultParameter;
    private List<RankingKeyValueEntity> moreRankOptionList;
    //缓存key
    private String timeCache;


    public RankingDefaultParamsEntity getDefaultParameter() {
        return defaultParameter;
    }

    public void setDefaultParameter(RankingDefaultParamsEntity defaultParameter) {
        this.defaultParameter = defaultParameter;
    }

    public List<RankingKeyValueEntity> getMoreRankOptionList() {
        return moreRankOptionList;
    }

    public void setMoreRankOptionList(List<RankingKeyValueEntity> moreRankOptionList) {
        this.moreRankOptionList = moreRankOptionList;
    }

    public String getTimeCache() {
        return timeCache;
    }

    public void setTimeCache(String timeCache) {
        this.timeCache = timeCache;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setComics(List<ComicTypeOfGeneralItem> comics) {
        this.comics = comics;
    }

    public List<RankType> getRankTab() {
        return rankTab;
    }

    public void setRankTab(List<RankType> rankTab) {
        this.rankTab = rankTab;
    }

    public List<ComicTypeOfGeneralItem> getComics() {
        return comics;
    }

    //为外部提供的访问本部分属性的公有方法**********************
    @Override
    public boolean hasMore() {
        // Returns the same flag as isHasMore(), including any value given through setHasMore().
        return isHasMore();
    }

    @Override
    public List<ComicTypeOfGeneralItem> getList() {
        return getComics();
    }

    @Override
    public int getDataPage() {
        // Returns the same field as getPage(), so a value from setPage() is what list code sees.
        return page;
    }
}
