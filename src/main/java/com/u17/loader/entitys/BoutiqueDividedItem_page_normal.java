/*
 * Holds the items of one page for the paged two-row layout; it is not a list row itself and is
 * filled by add in the order items arrive.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;

/**
 *  @功能描述：(双排样式中)每一页父容器
 *
 */

public class BoutiqueDividedItem_page_normal {
    private ArrayList<BoutiqueDividedItem_normal> normalArrayList;

    public BoutiqueDividedItem_page_normal() {
        normalArrayList = new ArrayList<>();
    }

    public ArrayList<BoutiqueDividedItem_normal> getNormalArrayList() {
        return normalArrayList;
    }

    public void add(BoutiqueDividedItem_normal boutiqueDividedItem_normal){
        normalArrayList.add(boutiqueDividedItem_normal);
    }
}
