/*
 * A category entry (id, name, cover and an argName/argValue/argCon triple) that can be serialized
 * two ways. One is an Android Parcel through writeToParcel and CREATOR; the other is a binary
 * stream through writer and reader, which override hooks inherited via BaseCacheable. Both paths
 * use the same field order: sortId, argCon, argValue, then argName, sortName, cover. On each path
 * the reader must match its writer exactly.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 分类Item类
 * 
 */

public class SortItem extends BaseCacheable implements Parcelable {

	private int sortId;
	private String sortName;
	private String cover;
	private int argCon;
	private int argValue;
	private String argName;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getArgCon() {
		return argCon;
	}

	public void setArgCon(int argCon) {
		this.argCon = argCon;
	}

	public String getArgName() {
		return argName;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	public int getArgValue() {
		return argValue;
	}

	public void setArgValue(int argValue) {
		this.argValue = argValue;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	/**
	 * 构造器，用来new的时候进行初始化
	 * */
	public SortItem() {
		super();
	}

	public static final Parcelable.Creator<SortItem> CREATOR = new Parcelable.Creator<SortItem>() {

		@Override
		public SortItem createFromParcel(Parcel source) {
			SortItem sortItem = new SortItem();
			sortItem.setSortId(source.readInt());
			sortItem.setArgCon(source.readInt());
			sortItem.setArgValue(source.readInt());
			sortItem.setArgName(source.readString());
			sortItem.setSortName(source.readString());
			sortItem.setCover(source.readString());
			return sortItem;
		}

		@Override
		public SortItem[] newArray(int size) {
			return new SortItem[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.sortId);
		dest.writeInt(this.argCon);
		dest.writeInt(this.argValue);
		dest.writeString(this.argName);
		dest.writeString(this.sortName);
		dest.writeString(this.cover);
	}

	@Override
	public void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(sortId);
		dos.writeInt(argCon);
		dos.writeInt(argValue);
		dos.writeUTF(argName);
		dos.writeUTF(sortName);
		dos.writeUTF(cover);
	}

	@Override
	public void reader(DataInputStream dis) throws IOException {
		this.sortId = dis.readInt();
		this.argCon = dis.readInt();
		this.argValue = dis.readInt();
		this.argName = dis.readUTF();
		this.sortName = dis.readUTF();
		this.cover = dis.readUTF();
	}

}
