/*
 * Event pairing a comic id with its ticket count. Note that the constructor takes the count first
 * and the id second.
 */
package com.u17.comic.phone.models;

/**
 * 投月票后，漫画的最新月票数。
 */
public class NewTicketEvent {
    private int ticketCount;
    private int comicId;

    public NewTicketEvent(int ticketCount, int comicId) {
        this.ticketCount = ticketCount;
        this.comicId = comicId;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getComicId() {
        return comicId;
    }
}
