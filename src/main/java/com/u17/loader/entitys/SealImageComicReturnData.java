/*
 * Paged response of comic entries. Gson fills the list from the JSON key comicList, and both
 * getList and the named getter return that same list.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SealImageComicReturnData extends RecyclerViewReturnData<SealImageComicItem> {
    private int page;
    private boolean hasMore;
    @SerializedName("comicList")
    private List<SealImageComicItem> sealImageComicItemList;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<SealImageComicItem> getList() {
        return sealImageComicItemList;
    }

    public List<SealImageComicItem> getSealImageComicItemList() {
        return sealImageComicItemList;
    }
}
