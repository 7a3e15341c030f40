/*
 * Event with ticket and gift counts for one comic, fixed at construction. The constructor order is
 * tickets, then gifts, then comic id.
 */
package com.u17.comic.phone.models;

/**
 * 打赏成功：新增的月票数和礼物数（没有的一项为0）。
 */
public class RewardEvent {
    private int ticketCount;
    private int giftCount;
    private int comicId;

    public RewardEvent(int ticketCount, int giftCount, int comicId) {
        this.ticketCount = ticketCount;
        this.giftCount = giftCount;
        this.comicId = comicId;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getComicId() {
        return comicId;
    }
}
