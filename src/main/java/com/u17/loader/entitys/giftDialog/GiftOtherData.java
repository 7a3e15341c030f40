/*
 * Groups the offered gift items with a maximum gift value and the user's coin count, all printed
 * together by toString.
 */
package com.u17.loader.entitys.giftDialog;

import com.u17.loader.entitys.GiftItem;

import java.util.List;

/**
 * 送礼物数据
 */

public class GiftOtherData {
    public int maxGift;
    public int userCoin;
    public List<GiftItem> giftList;

    @Override
    public String toString() {
        return "GiftOtherData{" +
                "giftList=" + giftList +
                ", maxGift=" + maxGift +
                ", userCoin=" + userCoin +
                '}';
    }
}
