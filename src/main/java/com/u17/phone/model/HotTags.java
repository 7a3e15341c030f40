/*
 * Carries a version number and a list of HotTagItem across Parcels. The int is written before the
 * typed list, and createFromParcel reads in that same order.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotTags implements Parcelable {
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public ArrayList<HotTagItem> getHotTagItems() {
		return HotTagItems;
	}
	public void setHotTagItems(ArrayList<HotTagItem> hotTagItems) {
		HotTagItems = hotTagItems;
	}
	private int version;
	/**
	 * Upper-case field name; only setHotTagItems and the Parcel methods assign it.
	 */
	private  ArrayList<HotTagItem> HotTagItems;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeTypedList(HotTagItems);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<HotTags> CREATOR = new Parcelable.Creator<HotTags>() {
		public HotTags createFromParcel(Parcel source) {
			HotTags hotTags = new HotTags();
			// The int must be read first because writeToParcel wrote it first.
			hotTags.setVersion(source.readInt());
			ArrayList<HotTagItem> hotTagItems = new ArrayList<HotTagItem>();
			source.readTypedList(hotTagItems,HotTagItem.CREATOR);
			hotTags.setHotTagItems(hotTagItems);
			return hotTags;
		}

		public HotTags[] newArray(int size) {
			return new HotTags[size];
		}
	};
}
