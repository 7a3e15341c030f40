/*
 * Holds an ad tile for the boutique section: a cover image, an int link type and a list of U17Map
 * entries, all read-only.
 */
package com.u17.loader.entitys;

import java.util.List;

public class BoutiqueDividedItem_ad extends BoutiqueDividedItem {
    private String cover;
    private int linkType;
    private List<U17Map> mapList;

    public String getCover() {
        return cover;
    }

    public int getLinkType() {
        return linkType;
    }

    public List<U17Map> getMapList() {
        return mapList;
    }
}
