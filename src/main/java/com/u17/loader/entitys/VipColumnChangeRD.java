/*
 * Result of changing the items in a VIP column: the next page to request and the replacement
 * comics, which Gson reads from the comics key.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * vip专栏下更换item的返回结果
 *
 */

public class VipColumnChangeRD {

    private int nextPage;// 下一页

    @SerializedName("comics")
    private List<VipDividedItem_normal> vipDividedItemNormalList;


    public List<VipDividedItem_normal> getVipDividedItemNormalList() {
        return vipDividedItemNormalList;
    }

    public int getNextPage() {
        return nextPage;
    }
}
