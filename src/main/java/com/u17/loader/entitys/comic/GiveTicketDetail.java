/*
 * Groups a list of TicketRank rows, one TicketRank for userTicket and a TicketRankTitleData for
 * comicTicket, all public fields that toString prints.
 */
package com.u17.loader.entitys.comic;

import java.util.List;

public class GiveTicketDetail{
    public List<TicketRank> ticketRank;
    public TicketRank userTicket;
    public TicketRankTitleData comicTicket;

    @Override
    public String toString() {
        return "GiveTicketDetail{" +
                "ticketRank=" + ticketRank +
                ", userTicket=" + userTicket +
                ", comicTicket=" + comicTicket +
                '}';
    }
}
