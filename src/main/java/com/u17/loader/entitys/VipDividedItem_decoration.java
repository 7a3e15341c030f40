/*
 * Column decoration item whose UI type is fixed to decoration and whose action type is fixed to
 * empty.
 */
package com.u17.loader.entitys;

public class VipDividedItem_decoration extends VipDividedItem {
    public VipDividedItem_decoration(){
        setDividedUIType(DIVIDEDUITYPE_DECORATION);
        // 设置动作关联类型，此时没有点击事件
        setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);
    }
}
