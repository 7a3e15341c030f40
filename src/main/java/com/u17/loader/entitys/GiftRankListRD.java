/*
 * One page of GiftRankListEntity rows in the RecyclerViewReturnData shape. The three overrides
 * answer directly from page, hasMore and comicList. Those fields are private with no setters, so
 * paging depends only on the values parsed into them.
 */
package com.u17.loader.entitys;

import java.util.List;

public class GiftRankListRD extends RecyclerViewReturnData<GiftRankListEntity>{

    private int page;
    private boolean hasMore;
    private List<GiftRankListEntity> comicList;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<GiftRankListEntity> getList() {
        return comicList;
    }

    @Override
    public String toString() {
        return "GiftRankListRD{" +
                "page=" + page +
                ", hasMore=" + hasMore +
                ", comicList=" + comicList +
                '}';
    }
}
