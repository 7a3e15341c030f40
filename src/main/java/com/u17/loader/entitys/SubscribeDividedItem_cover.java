/*
 * Adds a cover string, an int link type and a list of U17Map entries to SubscribeDividedItem; all
 * three are read-only here.
 */
package com.u17.loader.entitys;

import java.util.List;

public class SubscribeDividedItem_cover extends SubscribeDividedItem {
    private String cover;
    private List<U17Map> mapList;
    private int linkType;

    public String getCover() {
        return cover;
    }

    public List<U17Map> getMapList() {
        return mapList;
    }

    public int getLinkType() {
        return linkType;
    }

}
