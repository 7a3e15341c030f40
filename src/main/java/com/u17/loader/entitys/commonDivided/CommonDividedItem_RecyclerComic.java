/*
 * Block that extends CommonDividedItem_Comic and holds a list of child blocks, so one item can
 * contain other divided items.
 */
package com.u17.loader.entitys.commonDivided;

import java.util.List;

public class CommonDividedItem_RecyclerComic extends CommonDividedItem_Comic {

    private List<CommonDividedItem> childItems;

    public List<CommonDividedItem> getChildItems() {
        return childItems;
    }

    public void setChildItems(List<CommonDividedItem> childItems) {
        this.childItems = childItems;
    }

}
