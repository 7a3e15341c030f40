/*
 * Paged response of unlocked image entries. Gson fills the list from the JSON key imageList, and
 * getList and the named getter return that same list.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SealImageOpenReturnData extends RecyclerViewReturnData<SealImageOpenItem> {
    private int page;
    private boolean hasMore;
    @SerializedName("imageList")
    private List<SealImageOpenItem> sealImageOpenItemList;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<SealImageOpenItem> getList() {
        return sealImageOpenItemList;
    }

    public List<SealImageOpenItem> getSealImageOpenItemList() {
        return sealImageOpenItemList;
    }
}
