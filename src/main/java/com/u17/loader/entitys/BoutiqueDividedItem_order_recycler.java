/*
 * Row holding any number of update entries for a horizontal list, with the order-recycler UI type
 * and an empty action set at construction and the list starting empty rather than null.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueDividedItem_order_recycler extends BoutiqueDividedItem {
    private List<BoutiqueDividedItem_order_recycler_item> orderList;   //里面装任意个数的数据

    public BoutiqueDividedItem_order_recycler() {
        setDividedUIType(DIVIDEDUITYPE_ORDER_RECYCLER);
        setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);

        orderList = new ArrayList<>();
    }

    public List<BoutiqueDividedItem_order_recycler_item> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<BoutiqueDividedItem_order_recycler_item> orderList) {
        this.orderList = orderList;
    }
}
