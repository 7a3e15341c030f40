/*
 * Decoration row that its constructor presets to the decoration layout type and the empty click
 * action.
 */
package com.u17.loader.entitys;

public class SubscribeDividedItem_decoration extends SubscribeDividedItem {
    public SubscribeDividedItem_decoration() {
        setDividedUIType(SubscribeDividedItem.DIVIDEDUITYPE_DECORATION);
        setDividedActionType(SubscribeDividedItem.DIVIDEDACTIONTYPE_EMPTY);
    }
}
