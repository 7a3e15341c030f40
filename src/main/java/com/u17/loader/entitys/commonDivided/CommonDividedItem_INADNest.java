/*
 * Block with the 1NAD_NEST UI type that groups several ads with their module info. The ad list is
 * null until setAdList or the first addAD.
 */
package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.CommonModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个广告焊接UI
 */

public class CommonDividedItem_INADNest extends CommonDividedItem {

    private CommonModuleInfo commonModuleInfo;

    private List<AD> adList;

    public CommonDividedItem_INADNest(){
        setDividedUIType(DIVIDEDUITYPE_1NAD_NEST);
    }

    public CommonModuleInfo getCommonModuleInfo() {
        return commonModuleInfo;
    }

    public void setCommonModuleInfo(CommonModuleInfo commonModuleInfo) {
        this.commonModuleInfo = commonModuleInfo;
    }

    public List<AD> getAdList() {
        return adList;
    }

    public void setAdList(List<AD> adList) {
        this.adList = adList;
    }

    /**
     * Creates the list on first use and then appends; null ads and duplicates are added as given.
     */
    public void addAD(AD ad){
        if (adList== null){
            adList = new ArrayList<>();
        }

        adList.add(ad);
    }
}
