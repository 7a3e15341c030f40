/*
 * Holds one chapter's metadata and serializes it into the enclosing comic's cache bytes. Identity
 * rests on chapterId alone.
 */
package com.u17.phone.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 漫画章节：id、名称、类型、图片数、上架/审核时间(秒)、价格、大小、是否已购买
 */
public class Chapter {

	private int chapterId;
	private String name;
	private int type;
	private int imageTotal;
	private int is_view;
	private long pass_time;
	private long release_time;
	private int price;
	private int size;
	private int buyed;
	private int chapterOrdUp;
	private int groupId;
	/** 折扣后的价格，来自漫画的动态详情 */
	private int priceDiscounted;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getImageTotal() {
		return imageTotal;
	}

	public void setImageTotal(int imageTotal) {
		this.imageTotal = imageTotal;
	}

	/**
	 * This field is write-only: no getter exists for priceDiscounted.
	 */
	public void setPriceDiscounted(int priceDiscounted) {
		this.priceDiscounted = priceDiscounted;
	}

	public int getIs_view() {
		return is_view;
	}

	public void setIs_view(int is_view) {
		this.is_view = is_view;
	}

	public long getPass_time() {
		return pass_time;
	}

	public void setPass_time(long pass_time) {
		this.pass_time = pass_time;
	}

	public long getRelease_time() {
		return release_time;
	}

	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getBuyed() {
		return buyed;
	}

	public void setBuyed(int buyed) {
		this.buyed = buyed;
	}

	public int getChapterOrdUp() {
		return chapterOrdUp;
	}

	public void setChapterOrdUp(int chapterOrdUp) {
		this.chapterOrdUp = chapterOrdUp;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/** 章节以chapterId区分 */
	@Override
	public boolean equals(Object o) {
		// Two chapters with id 5 but different names are equal, so a HashSet or List.contains
		// treats them as one chapter.
		return o instanceof Chapter && ((Chapter) o).chapterId == chapterId;
	}

	@Override
	public int hashCode() {
		// Returning chapterId keeps hashCode consistent with equals.
		return chapterId;
	}

	/**
	 * Package-private, because only enclosing models such as ComicDetail call it. Each record
	 * takes 52 fixed bytes (nine ints and two longs) plus a 2-byte length and the name's bytes:
	 * for "Ch1" that is 57 bytes.
	 */
	void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(chapterId);
		// Goes through BaseCacheable.writeString so that a null name does not make writeUTF throw.
		BaseCacheable.writeString(dos, name);
		dos.writeInt(type);
		dos.writeInt(imageTotal);
		dos.writeInt(is_view);
		dos.writeLong(pass_time);
		dos.writeLong(release_time);
		dos.writeInt(price);
		dos.writeInt(size);
		dos.writeInt(buyed);
		dos.writeInt(chapterOrdUp);
		dos.writeInt(groupId);
	}

	/**
	 * Must read in exactly the order writer wrote. Swapping two ints here would silently exchange
	 * their values instead of failing.
	 */
	void reader(DataInputStream dis) throws IOException {
		chapterId = dis.readInt();
		// A name stored as null comes back as "".
		name = dis.readUTF();
		type = dis.readInt();
		imageTotal = dis.readInt();
		is_view = dis.readInt();
		pass_time = dis.readLong();
		release_time = dis.readLong();
		price = dis.readInt();
		size = dis.readInt();
		buyed = dis.readInt();
		chapterOrdUp = dis.readInt();
		groupId = dis.readInt();
	}

}
