/*
 * Paged response of skin entries, reporting the page, the more-pages flag and the list. toString
 * includes each entry's own toString output.
 */
package com.u17.loader.entitys;

import java.util.List;

public class SkinManagerListRD extends RecyclerViewReturnData<SkinManagerListEntity> {

    private int page;
    private boolean hasMore;
    /**
     * No SerializedName is given, so Gson reads this from the JSON key skinList.
     */
    private List<SkinManagerListEntity> skinList;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<SkinManagerListEntity> getList() {
        return skinList;
    }

    @Override
    public String toString() {
        return "SkinManagerListRD{" +
                "page=" + page +
                ", hasMore=" + hasMore +
                ", skinList=" + skinList +
                '}';
    }
}
