/*
 * A page of sound items for RecyclerViewReturnData. list, hasMore and page have no setters here.
 * showPageName is not part of the base hooks and is set through its own setter.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class BookSoundRD extends RecyclerViewReturnData<BookSoundItemEntity> {

    private List<BookSoundItemEntity> list;
    private boolean hasMore;
    private int page;

    /**
     * Set and read only through its own accessors; hasMore, getDataPage and getList never use it.
     */
    private String showPageName;

    public String getShowPageName() {
        return showPageName;
    }

    public void setShowPageName(String showPageName) {
        this.showPageName = showPageName;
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
    public List<BookSoundItemEntity> getList() {
        return list;
    }
}
