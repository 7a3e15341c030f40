/*
 * One comic entry of a list, with two serial forms. One is Parcelable; the other is a data stream
 * form that ComicListDatas uses for its cache. Both forms write the same ten fields in the same
 * order, and each reader must read them back in exactly that order and type. Adding a field
 * therefore means changing both the writer/reader pair and the parcel pair.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 漫画列表（分类、搜索）中的一部漫画，字段名同返回的json
 */
public class ComicListItem implements Parcelable {

	private int comicId;
	private String name;
	private String cover;
	private String nickname;
	private String description;
	/** 最后更新时间（秒） */
	private long updateTime;
	/** 更新提示文字 */
	private String updateTips;
	/** 1为独家 */
	private int exclusive;
	/** 2为授权 */
	private int accredit;
	/** 0官方 1合作 其他不显示 */
	private int accreditDisplayCode = -1;

	public ComicListItem() {
	}

	protected ComicListItem(Parcel in) {
		comicId = in.readInt();
		name = in.readString();
		cover = in.readString();
		nickname = in.readString();
		description = in.readString();
		updateTime = in.readLong();
		updateTips = in.readString();
		exclusive = in.readInt();
		accredit = in.readInt();
		accreditDisplayCode = in.readInt();
	}

	public int getComicId() {
		return comicId;
	}

	public String getName() {
		return name;
	}

	/**
	 * getComicName and getComicCoverUrl return the same fields as getName and getCover.
	 */
	public String getComicName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getComicCoverUrl() {
		return cover;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDescription() {
		return description;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public int getExclusive() {
		return exclusive;
	}

	public int getAccredit() {
		return accredit;
	}

	public int getAccreditDisplayCode() {
		return accreditDisplayCode;
	}

	/** 写入列表缓存，reader按同样的顺序读出 */
	void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(comicId);
		// Null strings are written as empty strings, so after a cache round trip a missing value
		// reads back as "" rather than null. writeUTF throws UTFDataFormatException if a string
		// encodes to more than 65535 bytes.
		dos.writeUTF(name == null ? "" : name);
		dos.writeUTF(cover == null ? "" : cover);
		dos.writeUTF(nickname == null ? "" : nickname);
		dos.writeUTF(description == null ? "" : description);
		dos.writeLong(updateTime);
		dos.writeUTF(updateTips == null ? "" : updateTips);
		dos.writeInt(exclusive);
		dos.writeInt(accredit);
		dos.writeInt(accreditDisplayCode);
	}

	/**
	 * Must mirror writer's order and types exactly; one mismatch shifts every later field.
	 */
	void reader(DataInputStream dis) throws IOException {
		comicId = dis.readInt();
		name = dis.readUTF();
		cover = dis.readUTF();
		nickname = dis.readUTF();
		description = dis.readUTF();
		updateTime = dis.readLong();
		updateTips = dis.readUTF();
		exclusive = dis.readInt();
		accredit = dis.readInt();
		accreditDisplayCode = dis.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(comicId);
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(nickname);
		dest.writeString(description);
		dest.writeLong(updateTime);
		dest.writeString(updateTips);
		dest.writeInt(exclusive);
		dest.writeInt(accredit);
		dest.writeInt(accreditDisplayCode);
	}

	/**
	 * CREATOR rebuilds items through the Parcel constructor.
	 */
	public static final Creator<ComicListItem> CREATOR = new Creator<ComicListItem>() {
		@Override
		public ComicListItem createFromParcel(Parcel in) {
			return new ComicListItem(in);
		}

		@Override
		public ComicListItem[] newArray(int size) {
			return new ComicListItem[size];
		}
	};
}
