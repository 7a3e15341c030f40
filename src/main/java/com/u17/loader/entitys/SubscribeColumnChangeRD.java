/*
 * Holds the next page number and a batch of subscription comic items, which Gson reads from the
 * JSON key comics.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeColumnChangeRD {
    private int nextPage;
    @SerializedName("comics")
    private List<SubscribeDividedItem_normal> subscribeDividedItemNormalList;

    public List<SubscribeDividedItem_normal> getSubscribeDividedItemNormalList() {
        return subscribeDividedItemNormalList;
    }

    public int getNextPage() {
        return nextPage;
    }
}
