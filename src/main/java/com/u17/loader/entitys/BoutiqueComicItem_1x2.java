/*
 * Item class for boutique sections with comicType 5. It adds a link type, a pin flag, a comic id
 * and the ext key/value list, which Gson reads into mapList.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 定义接口数据中，每个 comicType 中的每一个 item 的数据结构for Type 5
 */

public class BoutiqueComicItem_1x2 extends BoutiqueComicItem{

    private int linkType;
    private int isSpecial; // 是否置顶
    private int id;         // 漫画id

    @SerializedName("ext")
    private List<U17Map> mapList;


    public int getLinkType() {
        return linkType;
    }


    public int getIsSpecial() {
        return isSpecial;
    }

    public int getId() {
        return id;
    }

    public List<U17Map> getMapList() {
        return mapList;
    }

}
