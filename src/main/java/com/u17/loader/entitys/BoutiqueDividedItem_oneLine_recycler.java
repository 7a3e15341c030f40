/*
 * Row that holds a list of ad entries for a single horizontal strip, with the one-line recycler UI
 * type and an empty action fixed by the constructor.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

/**
 * ======================================================================================================
 * 来自新版UI的：公用，内部横向滚动条样式
 * 这里是不规则横向滚动条
 * 缺点：内置横向滚动条锁死的UI
 * 优点：同页面样式可复用，连续性好
 * 注意：********不含有圆角的新两行样式**************
 * ======================================================================================================
 */

public class BoutiqueDividedItem_oneLine_recycler extends BoutiqueDividedItem {
    private List<BoutiqueDividedItem_ad> itemList;   //里面装位置1的数据，位置2的数据不存在

    public BoutiqueDividedItem_oneLine_recycler() {
        setDividedUIType(DIVIDEDUITYPE_ONELINE_RECYCLER);
        setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);

        itemList = new ArrayList<>();
    }

    public List<BoutiqueDividedItem_ad> getItemList() {
        return itemList;
    }

    /**
     * Stores the given list itself, replacing the empty one the constructor made; passing null
     * leaves getItemList returning null.
     */
    public void setItemList(List<BoutiqueDividedItem_ad> itemList) {
        this.itemList = itemList;
    }
}
