/*
 * Message object that carries one GiftPreData value, set once at construction, to whoever receives
 * it.
 */
package com.u17.comic.phone.fragments.gift;

import com.u17.loader.entitys.GiftPreData;

public class RefreshGiftPreDataEvent {

    public GiftPreData giftPreData;

    public RefreshGiftPreDataEvent(GiftPreData giftPreData) {
        this.giftPreData = giftPreData;
    }

}
