/*
 * Base for the items a VIP column is split into. Each item carries a UI type, an action type and a
 * decoration type as int codes from the constants here, plus a bottom-item flag. Subclasses fix
 * their own codes in their constructors, as the decoration item does.
 */
package com.u17.loader.entitys;

/**
 * vip专栏拆分前的item
 *
 */

public class VipDividedItem {

    /**
     * Content layout codes run from 1 to 4, and the auxiliary codes for decoration, the title bar
     * and the two footers run from 96 to 99, so every UI code is distinct.
     */
    public static final int DIVIDEDUITYPE_NORMAL_3 = 1;
    public static final int DIVIDEDUITYPE_NORMAL_6 = 2;
    public static final int DIVIDEDUITYPE_COVER_SINGLE_NARROW = 3;
    public static final int DIVIDEDUITYPE_TOPHALF = 4;
    public static final int DIVIDEDUITYPE_DECORATION = 96;// 装饰性view
    public static final int DIVIDEDUITYPE_BAR = 97;// 标题bar
    public static final int DIVIDEDUITYPE_FOOT_MORE_AND_CHANGE = 98;
    public static final int DIVIDEDUITYPE_FOOT_ONLY_MORE = 99;

    /**相对应的点击事件*/
    public static final int DIVIDEDACTIONTYPE_EMPTY = 1;
    public static final int DIVIDEDACTIONTYPE_COMICLIST = 2;
    public static final int DIVIDEDACTIONTYPE_COMICDETAIL = 3;
    public static final int DIVIDEDACTIONTYPE_AD = 4;

    /**装饰样式*/
    public static final int DIVIDEDDECORATIONLEFT = 1;
    public static final int DIVIDEDDECORATIONRIGHT = 2;
    public static final int DIVIDEDDECORATIONMIDDLE = 3;

    /**
     * Each field holds a code from the matching constant group above; all three are 0 until set, a
     * value that none of the groups uses.
     */
    private int dividedUIType;
    private int dividedActionType;
    private int decorationType;

    private boolean isBottomItem;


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

    public boolean isBottomItem() {
        return isBottomItem;
    }

    public void setBottomItem(boolean bottomItem) {
        isBottomItem = bottomItem;
    }
}
