/*
 * Footer item that closes a split VIP column. It holds an argument name and value, the UI type of
 * its section, a title, the next page and a change count. Two footers are equal when their
 * argument, title and UI type match.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

/**
 * vip专栏拆分完成item的脚item
 *
 */

public class VipDividedItem_foot extends VipDividedItem{


    /**
     * Starts as an empty string rather than null, while itemTitle starts as null.
     */
    private String argName = "";
    private int argValue;
    private int uiType;// 对应滑动item的ui样式
    private String itemTitle;// 标题
    private int nextPage;// 下一页
    private int targetChangeNum;


    public String getArgName() {
        return argName;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getTargetChangeNum() {
        return targetChangeNum;
    }

    public void setTargetChangeNum(int targetChangeNum) {
        this.targetChangeNum = targetChangeNum;
    }

    /**
     * Compares only argName, argValue, itemTitle and uiType, so footers that differ just in
     * nextPage, targetChangeNum or base-class fields are equal; TextUtils.equals treats two null
     * values as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof VipDividedItem_foot)){
            return false;
        }
        return TextUtils.equals(argName, ((VipDividedItem_foot) obj).argName) &&
                argValue == ((VipDividedItem_foot) obj).argValue&&
                TextUtils.equals(itemTitle, ((VipDividedItem_foot) obj).itemTitle)&&
                uiType == ((VipDividedItem_foot) obj).uiType;
    }
}
