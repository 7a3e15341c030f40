/*
 * Holds a version number and a list of RankingListItem and moves them across Android components as
 * a Parcelable. The int is written before the list. createFromParcel reads them in the same order
 * into a new list, using RankingListItem.CREATOR.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankData implements Parcelable {
	private int version;
	private ArrayList<RankingListItem> rankinglist;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ArrayList<RankingListItem> getRankinglist() {
		return rankinglist;
	}

	public void setRankinglist(ArrayList<RankingListItem> rankinglist) {
		this.rankinglist = rankinglist;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order here must match the read order in createFromParcel.
		dest.writeInt(version);
		dest.writeTypedList(rankinglist);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RankData> CREATOR = new Parcelable.Creator<RankData>() {
		public RankData createFromParcel(Parcel source) {
			// The local is named hotTags but holds a RankData.
			RankData hotTags = new RankData();
			hotTags.setVersion(source.readInt());
			ArrayList<RankingListItem> rankinglist = new ArrayList<RankingListItem>();
			source.readTypedList(rankinglist,RankingListItem.CREATOR);
			hotTags.setRankinglist(rankinglist);
			return hotTags;
		}

		public RankData[] newArray(int size) {
			return new RankData[size];
		}
	};
}
