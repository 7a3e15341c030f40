package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.AD;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组窄图或宽图广告（uiType 3 / 4）。UI 类型由解析时设为 DIVIDEDUITYPE_1NAD_NARROW 或 DIVIDEDUITYPE_1NAD_WIDE。
 */
public class CommonDividedItem_1NADNarrowOrWide extends CommonDividedItem {

    private List<AD> adList;

    public List<AD> getAdList() {
        return adList;
    }

    /**
     * adList is created on the first add.
     */
    public void addAD(AD ad) {
        if (adList == null) {
            adList = new ArrayList<>();
        }
        adList.add(ad);
    }
}
