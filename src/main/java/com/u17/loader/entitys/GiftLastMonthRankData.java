/*
 * One comic's row in a last-month ticket ranking. @SerializedName maps snake_case JSON keys onto
 * camelCase public fields. ticketRank is an int, while comicId and ticketTotal are Strings.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftLastMonthRankData {

    @SerializedName("ticket_rank")
    public int ticketRank;

    @SerializedName("comic_id")
    public String comicId;

    @SerializedName("comic_name")
    public String comicName;

    @SerializedName("comic_auth")
    public String comicAuth;

    @SerializedName("comic_cover")
    public String comicCover;

    @SerializedName("tag_list")
    public List<String> tagList;

    @SerializedName("ticket_total")
    public String ticketTotal;


    /**
     * isTop has no JSON key mapping and is left out of toString. It stays false unless code sets
     * it.
     */
    public boolean isTop;

    @Override
    public String toString() {
        return "GiftLastMonthRankData{" +
                "ticketRank=" + ticketRank +
                ", comicId=" + comicId +
                ", comicName='" + comicName + '\'' +
                ", comicAuth='" + comicAuth + '\'' +
                ", comicCover='" + comicCover + '\'' +
                ", tagList=" + tagList +
                ", ticketTotal='" + ticketTotal + '\'' +
                '}';
    }
}
