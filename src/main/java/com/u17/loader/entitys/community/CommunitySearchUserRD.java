/*
 * Paging depends only on the parsed hasMore and page fields. getList hands back the user_list
 * field itself, so changes to that list show through this object.
 */
package com.u17.loader.entitys.community;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

/**
 * 搜索用户返回：user_list（同 CommunityListRD 的用户搜索字段），翻页
 */
public class CommunitySearchUserRD extends RecyclerViewReturnData<FansAndFollowItem> {
    private List<FansAndFollowItem> user_list;
    private int page;
    private boolean hasMore;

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
        return user_list;
    }
}
