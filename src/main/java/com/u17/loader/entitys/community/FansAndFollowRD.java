/*
 * Holds one page of a fans or following list for a RecyclerView. It exposes the list, the page
 * number and the has-more flag through the RecyclerViewReturnData overrides, so generic paging
 * code can read them without knowing this type.
 */
package com.u17.loader.entitys.community;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

/**
 * 用户or作者 的 粉丝or关注列表
 */
public class FansAndFollowRD extends RecyclerViewReturnData<FansAndFollowItem> {
    private int lastTotal;
    //翻页
    private int page;
    private boolean hasMore;
    private List<FansAndFollowItem> people_list;


    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getLastTotal() {
        return lastTotal;
    }

    public void setLastTotal(int lastTotal) {
        this.lastTotal = lastTotal;
    }

    public List<FansAndFollowItem> getPeople_list() {
        return people_list;
    }

    public void setPeople_list(List<FansAndFollowItem> people_list) {
        this.people_list = people_list;
    }

    /**
     * Returns the same field as isHasMore, so the bean getter and the paging override always
     * agree.
     */
    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<FansAndFollowItem> getList() {
        return people_list;
    }
}
