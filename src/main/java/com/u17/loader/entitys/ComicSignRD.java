/*
 * Paged recycler reply. hasMore, page and the comics list answer the paging overrides. The headers
 * list serves as both getHeader and getRecyclerHead, so replacing it through setHeader also
 * changes the head object that the recycler receives.
 */
package com.u17.loader.entitys;

import java.util.List;

public class ComicSignRD extends RecyclerViewReturnData<ComicTypeOfSignRankingItem> {
    private boolean hasMore;
    private int page;

    private List<ComicTypeOfSignRankingItem> comics;

    private List<BaseComicItem> headers;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ComicTypeOfSignRankingItem> getComics() {
        return comics;
    }

    @Override
    public boolean hasMore() {
        return isHasMore();
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<ComicTypeOfSignRankingItem> getList() {
        return getComics();
    }

    public List<BaseComicItem> getHeader() {
        return headers;
    }

    public void setHeader(List<BaseComicItem> header) {
        this.headers = header;
    }

    @Override
    public Object getRecyclerHead() {
        return headers;
    }
}
