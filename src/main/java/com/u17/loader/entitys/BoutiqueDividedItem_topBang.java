/*
 * Ranking row with name, link, title and covers at several sizes, its UI type fixed to the
 * top-bang code and its action to the rank list.
 */
package com.u17.loader.entitys;

/**
 * @功能描述：热血榜单实体
 */

public class BoutiqueDividedItem_topBang extends BoutiqueDividedItem {

    /**
     * None of these fields has a setter or constructor argument here, so they stay null or 0
     * unless filled from outside this class.
     */
    private int argValue;
    private String name;
    private String argName;
    private String cover;
    private String itemTitle;
    private String highCover;
    private String xHighCover;
    private String xxxHighCover;

    /**
     * The only field with a setter; it defaults to false.
     */
    private boolean isClassify = false;  //分类"这排右侧带更多"

    public BoutiqueDividedItem_topBang() {
        super();
        setDividedUIType(DIVIDEDUITYPE_TOPBANG);
        setDividedActionType(DIVIDEDACTIONTYPE_RANKLIST);
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public boolean isClassify() {
        return isClassify;
    }

    public void setClassify(boolean classify) {
        isClassify = classify;
    }
}
