/*
 * Bundles the comic's id, cover and name with ticket, coin and gift sub-data and two ticket lists,
 * using Gson names for the underscored JSON keys. It is Parcelable, but the Parcel round trip
 * carries only comicId, cover, comicName and ticketDescList. After createFromParcel, ticket,
 * coinTicket, gift and ticketList come back null.
 */
package com.u17.loader.entitys.giftDialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.u17.loader.entitys.TicketItem;

import java.util.List;

/**
 * 送礼物，投月票，按章订阅数据封装
 */

public class GiftDialogData implements Parcelable {

    /**
     * Gson reads this from the JSON key comic_id; the Java name differs, so changing the
     * annotation value breaks parsing.
     */
    @SerializedName("comic_id")
    public String comicId;
    public String cover;
    @SerializedName("comic_name")
    public String comicName;

    public GiftTicketData ticket;
    public CoinTicketData coinTicket;
    public GiftOtherData gift;
    public List<TicketItem> ticketList;
    public List<String> ticketDescList;

    protected GiftDialogData(Parcel in) {
        comicId = in.readString();
        cover = in.readString();
        comicName = in.readString();
        // createStringArrayList pairs with writeStringList below, and these four reads must stay
        // in the same order as the writes.
        ticketDescList = in.createStringArrayList();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comicId);
        dest.writeString(cover);
        dest.writeString(comicName);
        dest.writeStringList(ticketDescList);
    }

    public static final Creator<GiftDialogData> CREATOR = new Creator<GiftDialogData>() {
        @Override
        public GiftDialogData createFromParcel(Parcel in) {
            return new GiftDialogData(in);
        }

        @Override
        public GiftDialogData[] newArray(int size) {
            return new GiftDialogData[size];
        }
    };

    @Override
    public String toString() {
        return "GiftDialogData{" +
                "comicId='" + comicId + '\'' +
                ", cover='" + cover + '\'' +
                ", comicName='" + comicName + '\'' +
                ", ticket=" + ticket +
                ", coinTicket=" + coinTicket +
                ", gift=" + gift +
                ", ticketList=" + ticketList +
                ", ticketDescList=" + ticketDescList +
                '}';
    }

}
