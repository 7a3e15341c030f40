/*
 * Separator row with no data of its own; its constructor fixes the decoration UI type and an empty
 * action.
 */
package com.u17.loader.entitys;

/**
 *  @功能描述：精选页面分隔符修饰实体
 *
 */

public class BoutiqueDividedItem_decoration extends BoutiqueDividedItem {

    public BoutiqueDividedItem_decoration() {
        setDividedUIType(DIVIDEDUITYPE_DECORATION);
        setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);
    }
}
