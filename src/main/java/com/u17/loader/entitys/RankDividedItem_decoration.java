/*
 * A decoration-strip row of the ranking list. Its constructor fixes the UI type to decoration and
 * the action type to empty.
 */
package com.u17.loader.entitys;

/**
 * <p>
 * 功能描述：排行榜列表装饰条
 * <p/>
 */
public class RankDividedItem_decoration extends RankDividedItem {

    public RankDividedItem_decoration() {
        setDividedUIType(DIVIDEDUITYPE_DECORATION);
        setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);
    }

}
