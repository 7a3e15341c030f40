/*
 * Paged result for the user's vote list. hasMore and getDataPage answer the RecyclerViewReturnData
 * paging contract from the stored page and hasMore fields, and two extra counts, startCount and
 * joinCount, travel with the page.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class MyVoteReturnData extends RecyclerViewReturnData<MyVoteItem>{
    /**
     * No setter exists for list, so getList returns null unless deserialization fills it.
     */
    private ArrayList<MyVoteItem> list;

    private int     page;
    private boolean hasMore;

    private int startCount;
    private int joinCount;

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<MyVoteItem> getList() {
        return list;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
