/*
 * A hot search tag with a name, a number and a style index. It is Parcelable so it can be passed
 * between Android components.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 热门标签：名称、序号no、样式下标index
 */
public class HotTagItem implements Parcelable {

	private String name;
	private int no;
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is string, int, int, and createFromParcel reads them in that same order.
		dest.writeString(name);
		dest.writeInt(no);
		dest.writeInt(index);
	}

	public static final Parcelable.Creator<HotTagItem> CREATOR = new Parcelable.Creator<HotTagItem>() {

		@Override
		public HotTagItem createFromParcel(Parcel source) {
			// Rebuilds the tag through the no-arg constructor and setters rather than a Parcel
			// constructor. A null name round-trips as null.
			HotTagItem item = new HotTagItem();
			item.setName(source.readString());
			item.setNo(source.readInt());
			item.setIndex(source.readInt());
			return item;
		}

		@Override
		public HotTagItem[] newArray(int size) {
			return new HotTagItem[size];
		}
	};

}
