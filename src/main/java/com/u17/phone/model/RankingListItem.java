/*
 * Holds one ranking entry (an int id, a cover, a name, two description strings, an
 * argName/argValue/argCon triple and an explain URL) and moves it across Android Parcels.
 * writeToParcel and CREATOR.createFromParcel are a matched pair: the reader takes values back in
 * exactly the order the writer emits them, so the two sequences must always be edited together. No
 * field is checked, and any string may be null, which Parcel carries through as null.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingListItem implements Parcelable {
    /**
     * Rebuilds an item through its setters in writeToParcel's order: rankingId, then cover, name
     * and both descriptions, then argName, argValue, argCon, then argName and argValue again, and
     * finally explainUrl.
     */
    public static final Creator<RankingListItem> CREATOR = new Creator<RankingListItem>() {
        @Override
        public RankingListItem createFromParcel(Parcel source) {
            RankingListItem item = new RankingListItem();
            item.setRankingId(source.readInt());
            item.setCover(source.readString());
            item.setRankingName(source.readString());
            item.setRankingDescription1(source.readString());
            item.setRankingDescription2(source.readString());
            item.setArgName(source.readString());
            item.setArgValue(source.readInt());
            item.setArgCon(source.readInt());
            // This second argName/argValue read takes the pair that writeToParcel emits again
            // after argCon, and it overwrites the first read. Removing it without removing the
            // matching writes would shift explainUrl onto the wrong slot.
            item.setArgName(source.readString());
            item.setArgValue(source.readInt());
            item.setExplainUrl(source.readString());

            return item;
        }

        @Override
        public RankingListItem[] newArray(int size) {
            return new RankingListItem[size];
        }
    };

    private int rankingId;
    private String cover;
    private String rankingName;
    private String rankingDescription1;
    private String rankingDescription2;
    private int argCon;
    private int argValue;
    private String argName;
    private String explainUrl;

    public int getArgValue() {
        return argValue;
    }

    public String getArgName() {
        return argName;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }

    public int getArgCon() {
        return argCon;
    }

    public void setArgCon(int argCon) {
        this.argCon = argCon;
    }

    public String getRankingName() {
        return rankingName;
    }

    public void setRankingName(String rankingName) {
        this.rankingName = rankingName;
    }

    public int getRankingId() {
        return rankingId;
    }

    public void setRankingId(int rankingId) {
        this.rankingId = rankingId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRankingDescription1() {
        return rankingDescription1;
    }

    public void setRankingDescription1(String rankingDescription1) {
        this.rankingDescription1 = rankingDescription1;
    }

    public String getRankingDescription2() {
        return rankingDescription2;
    }

    public void setRankingDescription2(String rankingDescription2) {
        this.rankingDescription2 = rankingDescription2;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rankingId);
        dest.writeString(cover);
        dest.writeString(rankingName);
        dest.writeString(rankingDescription1);
        dest.writeString(rankingDescription2);
        dest.writeString(argName);
        dest.writeInt(argValue);
        dest.writeInt(argCon);
        dest.writeString(argName);
        dest.writeInt(argValue);
        dest.writeString(explainUrl);
    }
}
