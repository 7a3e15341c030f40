/*
 * Holds the data shown before giving tickets or gifts for a comic: ticket and coin balances, vote
 * counts, gift and ticket option lists, rank and description texts, and top-ten user lists. Fields
 * are public and filled directly. For parceling, the protected constructor reads back exactly the
 * ints and Strings that writeToParcel writes, in the same sequence. The List fields and
 * current_user are not part of that sequence. Parcel stores values by position alone, so both
 * methods must always change together.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftPreData implements Parcelable {
    public int votedTicketNum;
    public int userTicket;
    public int userCoin;
    public int votedCoinTicketNum;
    public int voteNum;
    public List<GiftItem> giftList;
    public List<TicketItem> ticketList;
    public String description;
    public int multiple;
    public String multipleImage;
    public List<CoinTicketEntity> rewardTicketList;

    public String comicName;
    public String cover;

    public String ticket_rank;
    public String ticket_num;
    public String ticket_desc;

    public int user_ticket_num;
    public int user_gift_worth;
    public String user_title;

    public String gift_worth;
    public String gift_rank;

    public List<GiftRankData> ten_user_ticket_list;
    public List<GiftRankData> ten_user_gift_list;

    public int rank_type;

    public List<String> ticketDescList;

    public int list_gap;
    public String list_gap_desc;

    //礼物用
    public List<GiftDetailEntity> gift_total_list;

    public GiftCurrentUserInfoData current_user;

    /**
     * Reads one value per field, in the order writeToParcel writes them, and each read must use
     * the type written at that position. For example, swapping the reads of description and
     * multiple would take an int where a string was written and shift every later field.
     */
    protected GiftPreData(Parcel in) {
        votedTicketNum = in.readInt();
        userTicket = in.readInt();
        userCoin = in.readInt();
        votedCoinTicketNum = in.readInt();
        voteNum = in.readInt();
        description = in.readString();
        multiple = in.readInt();
        multipleImage = in.readString();
        comicName = in.readString();
        cover = in.readString();

        ticket_rank = in.readString();
        ticket_num = in.readString();
        ticket_desc = in.readString();

        user_ticket_num = in.readInt();
        user_gift_worth = in.readInt();
        user_title = in.readString();

        gift_worth = in.readString();
        gift_rank = in.readString();

        rank_type = in.readInt();
        list_gap = in.readInt();
        list_gap_desc = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the constructor above. It writes five ints, then
        // description, multiple, multipleImage, comicName and cover, then the ticket strings, user
        // values, gift strings, rank_type and the list_gap pair.
        dest.writeInt(votedTicketNum);
        dest.writeInt(userTicket);
        dest.writeInt(userCoin);
        dest.writeInt(votedCoinTicketNum);
        dest.writeInt(voteNum);
        dest.writeString(description);
        dest.writeInt(multiple);
        dest.writeString(multipleImage);
        dest.writeString(comicName);
        dest.writeString(cover);

        dest.writeString(ticket_rank);
        dest.writeString(ticket_num);
        dest.writeString(ticket_desc);

        dest.writeInt(user_ticket_num);
        dest.writeInt(user_gift_worth);
        dest.writeString(user_title);

        dest.writeString(gift_worth);
        dest.writeString(gift_rank);

        dest.writeInt(rank_type);
        dest.writeInt(list_gap);
        dest.writeString(list_gap_desc);

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Delegates to the protected constructor, so parcel reading stays in one place.
     */
    public static final Creator<GiftPreData> CREATOR = new Creator<GiftPreData>() {
        @Override
        public GiftPreData createFromParcel(Parcel in) {
            return new GiftPreData(in);
        }

        @Override
        public GiftPreData[] newArray(int size) {
            return new GiftPreData[size];
        }
    };

    @Override
    public String toString() {
        // Builds debug text only, and its field order is unrelated to the parcel order.
        return "GiftPreData{" +
                "votedTicketNum=" + votedTicketNum +
                ", userTicket=" + userTicket +
                ", userCoin=" + userCoin +
                ", votedCoinTicketNum=" + votedCoinTicketNum +
                ", voteNum=" + voteNum +
                ", giftList=" + giftList +
                ", ticketList=" + ticketList +
                ", description='" + description + '\'' +
                ", multiple=" + multiple +
                ", multipleImage='" + multipleImage + '\'' +
                ", rewardTicketList=" + rewardTicketList +
                ", comicName='" + comicName + '\'' +
                ", cover='" + cover + '\'' +
                ", ticket_rank='" + ticket_rank + '\'' +
                ", ticket_num='" + ticket_num + '\'' +
                ", ticket_desc='" + ticket_desc + '\'' +
                ", user_ticket_num=" + user_ticket_num +
                ", user_gift_worth=" + user_gift_worth +
                ", user_title='" + user_title + '\'' +
                ", ten_user_ticket_list=" + ten_user_ticket_list +
                ", ten_user_gift_list=" + ten_user_gift_list +
                ", rank_type=" + rank_type +
                ", ticketDescList=" + ticketDescList +
                ", list_gap=" + list_gap +
                ", list_gap_desc=" + list_gap_desc +
                '}';
    }
}
