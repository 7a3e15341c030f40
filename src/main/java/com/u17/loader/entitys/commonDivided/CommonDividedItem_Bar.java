/*
 * Bar block for a module. The constructor records the owning module type and UI type and picks the
 * action type from the module type. setCommonModuleInfo then sets the module info's canMore flag
 * from those same stored types.
 */
package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.CommonModuleInfo;

/**
 * 条栏UI
 */

public class CommonDividedItem_Bar extends CommonDividedItem{

    private CommonModuleInfo commonModuleInfo;

    public CommonDividedItem_Bar(int belongModuleType,int belongUiType){

        setDividedUIType(DIVIDEDUITYPE_BAR);
        setBelongModuleType(belongModuleType);
        setBelongUiType(belongUiType);
        // Module type 1 gives the comic-list action and 4 the cartoon-list action; any other value
        // leaves the action type at 0.
        if (belongModuleType == 1){
            //漫画列表
            setDividedActionType(CommonDividedItem.DIVIDEDACTIONTYPE_COMICLIST);
        }else if (belongModuleType == 4){
            setDividedActionType(DIVIDEDACTIONTYPE_CARTOONLIST);
        }

    }

    public CommonModuleInfo getCommonModuleInfo() {
        return commonModuleInfo;
    }

    public void setCommonModuleInfo(CommonModuleInfo commonModuleInfo) {
        this.commonModuleInfo = commonModuleInfo;

        // Relies on belongModuleType set by the constructor. For module 1, belongUiType 5 or 6
        // (the ad layouts) gives canMore false and any other value true. Modules 4 and 6 give
        // true, and other modules leave canMore as it was. commonModuleInfo must be non-null for
        // modules 1, 4 and 6, since it is dereferenced.
        if (getBelongModuleType() == 1){
            if (belongUiType == CommonDividedItem.DIVIDEDUITYPE_AD_NARROW ||
                    belongUiType == CommonDividedItem.DIVIDEDUITYPE_AD_WIDE){
                commonModuleInfo.setCanMore(false);
            }else {
                commonModuleInfo.setCanMore(true);
            }

        }else if (getBelongModuleType() == 4){
            commonModuleInfo.setCanMore(true);
        }else if (getBelongModuleType() == 6){
            commonModuleInfo.setCanMore(true);
        }


    }
}
