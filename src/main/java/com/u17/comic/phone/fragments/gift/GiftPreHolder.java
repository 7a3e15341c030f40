/*
 * Holds one GiftPreData in a public field set at construction.
 */
package com.u17.comic.phone.fragments.gift;

import com.u17.loader.entitys.GiftPreData;

public class GiftPreHolder {
    public GiftPreData data;

    public GiftPreHolder (GiftPreData data) {
        this.data = data;
    }
}
