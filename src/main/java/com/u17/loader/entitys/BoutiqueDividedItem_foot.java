/*
 * Footer row of a section holding a link, title, comic type, next page number and target index; no
 * constructor sets its UI or action type, so callers must set them, and equals compares only the
 * link, title and comic type.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

/**
 *  @功能描述：精选页面底部item
 *
 */
public class BoutiqueDividedItem_foot extends BoutiqueDividedItem{
    private int nextPage;   //翻页时，下一页编号
    private String argName = "";           //链接名称
    private int argValue;            //链接值
    /**
     * Unlike argName this has no default, so it is null until set.
     */
    private String itemTitle;        //item标题,在专区底部用的时候，标题为“更多”
    private int comicType;
    private int targetChangeNum;    //目前点击item会查看的item的index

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

    public int getComicType() {
        return comicType;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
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
     * Two footers with the same argName, argValue, itemTitle and comicType are equal even if
     * nextPage, targetChangeNum or any base field differs; TextUtils.equals treats two nulls as
     * equal, which matters for the null itemTitle.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BoutiqueDividedItem_foot){
            return (TextUtils.equals(argName,((BoutiqueDividedItem_foot) obj).argName) && argValue == ((BoutiqueDividedItem_foot) obj).argValue && TextUtils.equals(itemTitle,((BoutiqueDividedItem_foot) obj).itemTitle) && comicType == ((BoutiqueDividedItem_foot) obj).comicType);
        }else {
            return false;
        }
    }
}
