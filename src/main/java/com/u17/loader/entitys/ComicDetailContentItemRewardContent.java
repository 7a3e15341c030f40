/*
 * Row of type TYPE_REWARD_DETAIL wrapping a GiveTicketDetail; the ticket-rank row holds the same
 * class, and only the type code differs.
 */
package com.u17.loader.entitys;

import com.u17.loader.entitys.comic.GiveTicketDetail;

public class ComicDetailContentItemRewardContent extends ComicDetailContentItem {
    public GiveTicketDetail ticketRankInfo;
        public ComicDetailContentItemRewardContent(GiveTicketDetail loadData){
            setType(TYPE_REWARD_DETAIL);
            this.ticketRankInfo = loadData;
        }
}
