/*
 * Base model for one block of a sectioned list. It holds the UI type that picks the block's
 * layout, the action type, and where the block sits: position, owning module type, owning UI type,
 * module title and source string. Subclasses fix their UI type or action type in their
 * constructors and add their own payload. clickEvent reports a tap on a block to TrackUtil. The UI
 * type and action type constants use separate numbering, so one number can mean different things:
 * 5 is both the cartoon-list action and the narrow ad layout.
 */
package com.u17.loader.entitys.commonDivided;

import android.text.TextUtils;

import com.u17.TrackUtil;
import com.u17.loader.entitys.AD;

/**
 * UI公共控件集合
 */

public class CommonDividedItem {

    /**
     * Action type codes, stored in dividedActionType; they run from 1 to 5.
     */
    public static final int DIVIDEDACTIONTYPE_EMPTY     =1;
    public static final int DIVIDEDACTIONTYPE_COMICLIST =2;
    public static final int DIVIDEDACTIONTYPE_AD        =3;
    public static final int DIVIDEDACTIONTYPE_COMICDETAIL =4;
    public static final int DIVIDEDACTIONTYPE_CARTOONLIST =5;

    /**
     * UI type codes, stored in dividedUIType and belongUiType. Together they cover every value
     * from 1 to 15 with no gaps, though they are not declared in numeric order.
     */
    public static final int DIVIDEDUITYPE_AD_NARROW     =5;
    public static final int DIVIDEDUITYPE_AD_WIDE     =6;
    public static final int DIVIDEDUITYPE_AD_INTENT     =15;
    public static final int DIVIDEDUITYPE_BAR           =1;
    public static final int DIVIDEDUITYPE_1NAD_NARROW=7;
    public static final int DIVIDEDUITYPE_1NAD_WIDE =8;
    public static final int DIVIDEDUITYPE_1NAD_NEST =9;
    public static final int DIVIDEDUITYPE_1N_ANIM        =10;
    public static final int DIVIDEDUITYPE_1N_COMMENT        =11;
    public static final int DIVIDEDUITYPE_REWARD        =12;
    public static final int DIVIDEDUITYPE_HORIZONTAL_RECYCLER_COUNT_DOWN        =13;
    public static final int DIVIDEDUITYPE_HORIZONTAL_RECYCLER        =14;
    public static final int DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT13      =2;
    public static final int DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT23      =3;
    public static final int DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT12      =4;

    private boolean isChange;
    /**
     * CommonDividedItem_AD overrides getAd and setAd with its own field, so for those items this
     * field is not touched by the accessors.
     */
    private AD ad;
    //Divided UI Type
    protected int dividedUIType;
    //Divided Action Type
    protected int dividedActionType;
    /**
     * Plain int with accessors; nothing in this class reads it to choose a behavior.
     */
    protected int decorationType;

    protected int position;
    protected int belongModuleType;
    protected int belongUiType;
    protected String modluleTitle;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    public int getDividedUIType() {
        return dividedUIType;
    }

    public void setDividedUIType(int dividedUIType) {
        this.dividedUIType = dividedUIType;
    }

    public int getDividedActionType() {
        return dividedActionType;
    }

    public void setDividedActionType(int dividedActionType) {
        this.dividedActionType = dividedActionType;
    }

    public int getDecorationType() {
        return decorationType;
    }

    public void setDecorationType(int decorationType) {
        this.decorationType = decorationType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBelongModuleType() {
        return belongModuleType;
    }

    public void setBelongModuleType(int belongModuleType) {
        this.belongModuleType = belongModuleType;
    }

    public int getBelongUiType() {
        return belongUiType;
    }

    public void setBelongUiType(int belongUiType) {
        this.belongUiType = belongUiType;
    }

    public String getModluleTitle() {
        return modluleTitle;
    }

    public void setModluleTitle(String modluleTitle) {
        this.modluleTitle = modluleTitle;
    }

    private String comeFrom;

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    /**
     * Sends the tracking event only when lanmudTitle is non-empty; TextUtils.isEmpty treats null
     * and "" alike. The position argument is used here, not the field, and it is sent one-based:
     * position 0 is reported as "1".
     */
    public void clickEvent(String title,int position,String name,String lanmudTitle){

        if (!TextUtils.isEmpty(lanmudTitle)){
            //统计
            TrackUtil.trackEventWithParams("faxian_click",
                    new Object[]{"suoshumokuai_var",title,
                            "kengwei_id_var",(position+1)+"",
                            "kengwei_neirong_var",name,
                            "lanmu_type_var",lanmudTitle});

        }
    }
}
