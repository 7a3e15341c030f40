/*
 * Footer row holding a request argument name and value, a next page, a change target count, its
 * own layout type and a title. equals treats two footers as equal when the argument name, argument
 * value, title and layout type all match.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

public class SubscribeDividedItem_foot extends SubscribeDividedItem {
    private String argName = "";/*展开更多的请求参数名*/
    private int argValue;//展开更多的请求参数值
    private int nextPage;
    private int targetChangeNum;
    /**
     * Separate from the inherited dividedUIType; only this field takes part in equals.
     */
    private int uiType;
    private String itemTitle;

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
     * Ignores nextPage, targetChangeNum and all inherited fields, so footers that differ only in
     * paging still compare equal. TextUtils.equals treats two nulls as equal, and a null or
     * non-footer argument returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SubscribeDividedItem_foot) {
            SubscribeDividedItem_foot item_ad = (SubscribeDividedItem_foot) obj;
            return TextUtils.equals(argName, item_ad.argName) && argValue == item_ad.argValue
                    && TextUtils.equals(itemTitle, item_ad.itemTitle) && uiType == item_ad.uiType;
        }
        return false;
    }
}
