/*
 * Holds one record of tickets donated to a comic: the comic's id and name, the ticket count and
 * the time. All four are strings, so callers must parse the id, count or time before doing
 * arithmetic or ordering.
 */
package com.u17.phone.model;

public class TicketDonateRecord {

    private String comicId;
    private String ticketNum;
    private String donateTime;
    private String comicName;

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getDonateTime() {
        return donateTime;
    }

    public void setDonateTime(String donateTime) {
        this.donateTime = donateTime;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }
}
