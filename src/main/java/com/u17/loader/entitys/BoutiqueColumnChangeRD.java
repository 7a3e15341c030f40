/*
 * Reply for swapping a boutique column's comics: the new items read from the JSON key comics and
 * the page number to request next.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoutiqueColumnChangeRD {
    @SerializedName("comics")
    private List<BoutiqueDividedItem_normal> boutiqueDividedItemNormalList;
    private int nextPage;

    public List<BoutiqueDividedItem_normal> getBoutiqueDividedItemNormalList() {
        return boutiqueDividedItemNormalList;
    }


    public int getNextPage() {
        return nextPage;
    }

}
