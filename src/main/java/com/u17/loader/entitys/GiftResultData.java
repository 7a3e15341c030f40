/*
 * Holds the counts, balances and lists that come back after a vote or gift. These include ticket
 * and coin totals, the added ticket and gift numbers, the gift id, a new comment as a
 * CommentItemRD, the user's rank texts, and the top-ten ticket and gift user lists. JSON key
 * "newComment" maps to commentItemRD, and every other field uses its own name as its key.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftResultData {

    public int monthTicket;
    public int voteNum;

    public int votedCoinTicketNum;
    public int votedTicketNum;

    @SerializedName("newComment")
    public CommentItemRD commentItemRD;
    public int userCoin;
    public int userTicket;

    public int addTicketNum;
    public int addGiftNum;
    /**
     * The annotation names the same key as the field name, so it leaves the mapping unchanged.
     */
    @SerializedName("giftId")
    public int giftId;


    public int user_ticket_num;
    public int user_gift_worth;
    public String user_title;

    public List<GiftRankData> ten_user_ticket_list;
    public List<GiftRankData> ten_user_gift_list;

    public List<GiftDetailEntity> gift_total_list;

    public String currentRank;
    public String currentDesc;


    @Override
    public String toString() {
        return "GiftResultData{" +
                "monthTicket=" + monthTicket +
                ", voteNum=" + voteNum +
                ", votedCoinTicketNum=" + votedCoinTicketNum +
                ", votedTicketNum=" + votedTicketNum +
                ", commentItemRD=" + commentItemRD +
                ", userCoin=" + userCoin +
                ", userTicket=" + userTicket +
                ", addTicketNum=" + addTicketNum +
                ", addGiftNum=" + addGiftNum +
                ", giftId=" + giftId +
                ", user_ticket_num=" + user_ticket_num +
                ", user_gift_worth=" + user_gift_worth +
                ", user_title='" + user_title + '\'' +
                ", ten_user_ticket_list=" + ten_user_ticket_list +
                ", ten_user_gift_list=" + ten_user_gift_list +
                ", gift_total_list=" + gift_total_list +
                ", currentRank='" + currentRank + '\'' +
                ", currentDesc='" + currentDesc + '\'' +
                '}';
    }
}
