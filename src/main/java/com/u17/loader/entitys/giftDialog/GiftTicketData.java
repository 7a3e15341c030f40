/*
 * Holds the monthly ticket counts: the user's tickets, the vote number, tickets already voted and
 * the maximum votes, plus a page-type flag, all printed by toString.
 */
package com.u17.loader.entitys.giftDialog;

/**
 * 月票数据
 */

public class GiftTicketData {
    public int userTicket;
    public int voteNum;
    public int votedTicketNum;
    public int voteMaxNum;
    public boolean votedPageType;

    @Override
    public String toString() {
        return "GiftTicketData{" +
                "userTicket=" + userTicket +
                ", voteNum=" + voteNum +
                ", votedTicketNum=" + votedTicketNum +
                ", voteMaxNum=" + voteMaxNum +
                ", votedPageType=" + votedPageType +
                '}';
    }
}
