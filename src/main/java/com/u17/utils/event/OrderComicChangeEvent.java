/*
 * Wraps a raw, untyped SparseArray whose values come back as Object, so readers must cast them;
 * the array is held by reference.
 */
package com.u17.utils.event;

import android.util.SparseArray;

/*
* 订阅事件
* */
public class OrderComicChangeEvent {
    private SparseArray sparseArray;

    public OrderComicChangeEvent(SparseArray sparseArray) {
        this.sparseArray = sparseArray;
    }

    public SparseArray getSparseArray() {
        return sparseArray;
    }
}
