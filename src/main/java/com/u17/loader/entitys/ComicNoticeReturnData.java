/*
 * One page of ComicNoticeEntity rows for a RecyclerViewReturnData list. hasMore, page and
 * comicList have no setters here, and the getters return them unchanged.
 */
package com.u17.loader.entitys;

import java.util.List;

public class ComicNoticeReturnData extends RecyclerViewReturnData<ComicNoticeEntity> {

    private boolean hasMore;
    private int page;

    private List<ComicNoticeEntity> comicList;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<ComicNoticeEntity> getList() {
        return comicList;
    }
}
