/*
 * Holds one record of tickets received: the time, the source and the count, all as strings.
 * Callers parse the count or time before summing or sorting, and the class has no logic.
 */
package com.u17.phone.model;

public class TicketGetRecords {

    private String ticketGetTime;
    private String source;
    private String ticketGetNum;

    public String getTicketGetTime() {
        return ticketGetTime;
    }

    public void setTicketGetTime(String ticketGetTime) {
        this.ticketGetTime = ticketGetTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTicketGetNum() {
        return ticketGetNum;
    }

    public void setTicketGetNum(String ticketGetNum) {
        this.ticketGetNum = ticketGetNum;
    }
}
