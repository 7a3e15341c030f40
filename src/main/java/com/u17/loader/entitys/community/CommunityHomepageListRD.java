/*
 * A page of community list items for a recycler view. It meets the RecyclerViewReturnData contract
 * by returning its own hasMore flag, page number and communityList.
 */
package com.u17.loader.entitys.community;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class CommunityHomepageListRD extends RecyclerViewReturnData<CommunityListResultItem> {
    public List<CommunityListResultItem> communityList;

    public boolean hasMore;

    public int page;

    public int nextPage;

    public int communityTotal;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Returns page as it is, whereas CommunityListRD works out its page from nextPage.
     */
    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<CommunityListResultItem> getList() {
        return communityList;
    }

    public void setCommunityList(List<CommunityListResultItem> communityList) {
        this.communityList = communityList;
    }
}
