/*
 * One ranking row with title, grade, user id, total, rank, nickname and face. Only user_id is
 * mapped by annotation; the other public fields use their own names as keys.
 */
package com.u17.loader.entitys.comic;

import com.google.gson.annotations.SerializedName;

public class TicketRank{
    public String title;
    public int grade;
    @SerializedName("user_id")
    public String userId;
    public int total;
    public int rank;
    public String nickname;
    public String face;

    @Override
    public String toString() {
        return "TicketRank{" +
                "title='" + title + '\'' +
                ", grade=" + grade +
                ", userId='" + userId + '\'' +
                ", total=" + total +
                ", rank=" + rank +
                ", nickname='" + nickname + '\'' +
                ", face='" + face + '\'' +
                '}';
    }
}
