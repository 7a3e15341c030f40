/*
 * Carries two coin counts, a maximum and the user's own, with a toString printing both.
 */
package com.u17.loader.entitys.giftDialog;

/**
 * 投月票/打赏数据
 */

public class CoinTicketData {
    public int maxCoin;
    public int userCoin;

    @Override
    public String toString() {
        return "CoinTicketData{" +
                "maxCoin=" + maxCoin +
                ", userCoin=" + userCoin +
                '}';
    }
}
