/*
 * Wraps one page of FavouriteWeekComicsItem results. hasMore and getDataPage report the stored
 * flag and page number as given, with no computation.
 */
package com.u17.loader.entitys;

import java.util.List;

public class FavouriteWeekComicsReturnData extends RecyclerViewReturnData<FavouriteWeekComicsItem> {
    private List<FavouriteWeekComicsItem> list;

    public List<FavouriteWeekComicsItem> getList() {
        return list;
    }

    private boolean hasMore;
    private int page;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }
}
