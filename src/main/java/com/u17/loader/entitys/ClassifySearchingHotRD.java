/*
 * A hot-search response: an ad block from "adItems", hot entries from "hotItems", and a
 * defaultSearch string that falls back to empty when absent. It also holds a page number that
 * parsing fills and callers may overwrite through setPage.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassifySearchingHotRD {
    @SerializedName("adItems")
    private AD adItems;

    @SerializedName("hotItems")
    private List<ClassifyHotSearchItem> classifyHotSearchItemList;

    private String defaultSearch  = "";

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public AD getAdItems() {
        return adItems;
    }


    public List<ClassifyHotSearchItem> getClassifyHotSearchItemList() {
        return classifyHotSearchItemList;
    }

    public String getDefaultSearch() {
        return defaultSearch;
    }
}
