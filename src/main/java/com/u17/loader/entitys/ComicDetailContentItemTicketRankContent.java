/*
 * Row of type TYPE_TICKET_RANK wrapping a GiveTicketDetail, the same payload the reward row holds
 * under another type.
 */
package com.u17.loader.entitys;

import com.u17.loader.entitys.comic.GiveTicketDetail;

public class ComicDetailContentItemTicketRankContent extends ComicDetailContentItem {
    public GiveTicketDetail ticketRankInfo;
    public ComicDetailContentItemTicketRankContent(GiveTicketDetail loadData){
        setType(TYPE_TICKET_RANK);
        this.ticketRankInfo = loadData;
    }
}
