/*
 * The base type for the rows of a ranking list. Each row carries a UI type (decoration, bar or
 * three-per-row comic), an action type (empty, comic list or comic detail), a decoration position
 * and a bottom flag. Subclasses fix the two types in their constructors, and RankNewListItem
 * assigns the decoration position.
 */
package com.u17.loader.entitys;

public class RankDividedItem {

    /**
     * These are UI type codes stored in dividedUIType. Each subclass picks its code in its
     * constructor, and only NORMAL_3 triggers decoration handling.
     */
    public static final int DIVIDEDUITYPE_DECORATION = 1;
    public static final int DIVIDEDUITYPE_BAR = 2;
    public static final int DIVIDEDUITYPE_NORMAL_3 = 3;

    public static final int DIVIDEDACTIONTYPE_EMPTY = 1;
    public static final int DIVIDEDACTIONTYPE_COMICLIST = 2;
    public static final int DIVIDEDACTIONTYPE_COMICDETAIL = 3;

    /**
     * These are decoration positions. RankNewListItem maps position % 3 values of 0, 1 and 2 to
     * LEFT, MIDDLE and RIGHT, so the numeric values 1, 3 and 2 do not follow column order.
     */
    public static final int DIVIDEDDECORATIONLEFT = 1;
    public static final int DIVIDEDDECORATIONRIGHT = 2;
    public static final int DIVIDEDDECORATIONMIDDLE = 3;

    private int dividedUIType;
    private int dividedActionType;
    private int decorationType;//装饰条样式
    /**
     * This flag is set to true on every comic cell when a ranking is parsed with isSingleShow;
     * otherwise it stays false.
     */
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
