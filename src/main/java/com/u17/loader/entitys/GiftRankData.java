/*
 * One row in a gift or ticket ranking, with user and score values as public fields. grade and
 * is_self are ints, and the rest of the user data is Strings. The class refers to itself through
 * topGiftRankData, so one row can carry a list of further rows of the same type.
 */
package com.u17.loader.entitys;

import java.util.List;

public class GiftRankData {
    public String title;
    public String user_id;
    public String total;
    public String rank;
    public String nickname;
    public String face;
    public int grade;
    public int is_self;
    public boolean isNeedBottomMargin;
    public boolean isTop;
    public List<GiftRankData> topGiftRankData;
    public int type;

    /**
     * Prints only part of the fields: type, grade, isTop and topGiftRankData are not included.
     */
    @Override
    public String toString() {
        return "GiftRankData{" +
                "title='" + title + '\'' +
                ", user_id='" + user_id + '\'' +
                ", total='" + total + '\'' +
                ", rank='" + rank + '\'' +
                ", nickname='" + nickname + '\'' +
                ", face='" + face + '\'' +
                ", is_self='" + is_self + '\'' +
                ", isNeedBottomMargin='" + isNeedBottomMargin + '\'' +
                '}';
    }
}
