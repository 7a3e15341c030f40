/*
 * Ad block: the constructor sets the ad action type, and setBelongUiType picks the layout from the
 * owning UI type.
 */
package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.AD;

/**
 * 广告UI
 */

public class CommonDividedItem_AD extends CommonDividedItem {
    private AD ad;

    public CommonDividedItem_AD(){
        setDividedActionType(DIVIDEDACTIONTYPE_AD);
    }

    /**
     * These accessors use this class's own ad field, not the private one in CommonDividedItem.
     */
    @Override
    public AD getAd() {
        return ad;
    }

    @Override
    public void setAd(AD ad) {
        this.ad = ad;
    }

    @Override
    public void setBelongUiType(int belongUiType) {
        super.setBelongUiType(belongUiType);

       // BAR gives the narrow ad layout and COVER_WITH_TEXT_WEIGHT13 the wide one; any other value
       // leaves dividedUIType unchanged, which is 0 unless set elsewhere.
       if (belongUiType == CommonDividedItem.DIVIDEDUITYPE_BAR){
           setDividedUIType(DIVIDEDUITYPE_AD_NARROW);
       }else if (belongUiType ==  CommonDividedItem.DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT13){
           setDividedUIType(DIVIDEDUITYPE_AD_WIDE);
       }
    }
}
