/*
 * Holds tag lists, hot tags and a default search text, and drives paging from the server's
 * nextPage value alone.
 */
package com.u17.loader.entitys.community;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class CommunityReleaseTag extends RecyclerViewReturnData<Tag> {
    private int nextPage;
    private List<Tag> hot_list;
    private String defaultSearch;
    private List<Tag> list;
    private List<Tag> tag_list;

    public int getNextPage() {
        return nextPage;
    }

    public List<Tag> getHot_list() {
        return hot_list;
    }

    public String getDefaultSearch() {
        return defaultSearch;
    }

    public List<Tag> getList() {
        return list;
    }

    public List<Tag> getTag_list() {
        return tag_list;
    }

    /**
     * nextPage 为服务器给出的下一页；小于等于 0 表示没有更多。
     */
    @Override
    public boolean hasMore() {
        return nextPage > 0;
    }

    @Override
    public int getDataPage() {
        // The page just loaded is the one before the next, so nextPage 3 gives 2. When nextPage is
        // 0 and no more pages exist, this returns -1.
        return nextPage - 1;
    }

    @Override
    public int getServerNextPage() {
        return nextPage;
    }
}
