/*
 * Represents one comic page image: an id, its pixel size and several alternative URLs. Equality
 * and hashing use only imageId, so two instances with different URLs still collide in sets and
 * maps. writer and reader form a binary pair and must stay field-for-field in the same order.
 */
package com.u17.phone.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 漫画图片
 */
public class Image {

	private int imageId;
	private String url;
	private int width;
	private int height;
	private String mobileUrl;
	private String fastUrl;
	private String balanceUrl;
	private String svolUrl;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getFastUrl() {
		return fastUrl;
	}

	public void setFastUrl(String fastUrl) {
		this.fastUrl = fastUrl;
	}

	public String getBalanceUrl() {
		return balanceUrl;
	}

	public void setBalanceUrl(String balanceUrl) {
		this.balanceUrl = balanceUrl;
	}

	public String getSvolUrl() {
		return svolUrl;
	}

	public void setSvolUrl(String svolUrl) {
		this.svolUrl = svolUrl;
	}

	/** 图片以imageId区分 */
	@Override
	public boolean equals(Object o) {
		// Anything that is not an Image, including null, is unequal.
		return o instanceof Image && ((Image) o).imageId == imageId;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes.
		return imageId;
	}

	/**
	 * Layout is imageId, width and height as ints, then url, mobileUrl, fastUrl, balanceUrl and
	 * svolUrl as strings.
	 */
	void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(imageId);
		dos.writeInt(width);
		dos.writeInt(height);
		BaseCacheable.writeString(dos, url);
		BaseCacheable.writeString(dos, mobileUrl);
		BaseCacheable.writeString(dos, fastUrl);
		BaseCacheable.writeString(dos, balanceUrl);
		BaseCacheable.writeString(dos, svolUrl);
	}

	void reader(DataInputStream dis) throws IOException {
		imageId = dis.readInt();
		width = dis.readInt();
		height = dis.readInt();
		// Strings are read with readUTF, which expects a two-byte length prefix followed by
		// modified UTF-8 bytes.
		url = dis.readUTF();
		mobileUrl = dis.readUTF();
		fastUrl = dis.readUTF();
		balanceUrl = dis.readUTF();
		svolUrl = dis.readUTF();
	}
}
