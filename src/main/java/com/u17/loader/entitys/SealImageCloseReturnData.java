/*
 * Paged response listing locked images. Besides the page, the more-pages flag and the item list,
 * it carries a price, a description and a status.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SealImageCloseReturnData extends RecyclerViewReturnData<SealImageCloseItem> {
    private int page;
    private boolean hasMore;
    @SerializedName("imageList")
    private List<SealImageCloseItem> sealImageCloseItemList;
    /**
     * Starts at -1 and keeps that value when the JSON has no price key, because Gson runs the
     * implicit no-argument constructor first.
     */
    private int price = -1;
    private String description;
    private int status;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<SealImageCloseItem> getList() {
        return sealImageCloseItemList;
    }

    public List<SealImageCloseItem> getSealImageCloseItemList() {
        return sealImageCloseItemList;
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }
}
