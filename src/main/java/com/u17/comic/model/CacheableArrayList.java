/*
 * A list that turns itself into a byte array through an Android Parcel and restores itself from
 * one.
 */
package com.u17.comic.model;

import android.os.Parcel;

import com.u17.core.cache.Cacheable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 可存入文件缓存的列表：元素须为Parcelable或Serializable，按Parcel的格式写读
 */
public class CacheableArrayList<T> extends ArrayList<T> implements Cacheable {

	public CacheableArrayList() {
		super();
	}

	public CacheableArrayList(Collection<? extends T> collection) {
		super(collection);
	}

	@Override
	public byte[] toByteArray() {
		Parcel parcel = Parcel.obtain();
		try {
			// If writeList fails at runtime, for example on an element it cannot write, the result
			// is null rather than an exception.
			parcel.writeList(this);
			return parcel.marshall();
		} catch (RuntimeException e) {
			return null;
		} finally {
			// The parcel is returned to the pool whether or not writing succeeded.
			parcel.recycle();
		}
	}

	@Override
	public void toFieldValue(byte[] value) {
		// The list is emptied first, so null input or a failed read leaves it empty.
		clear();
		if (value == null) {
			return;
		}
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(value, 0, value.length);
			// After unmarshall, the read position must go back to the start before readList.
			parcel.setDataPosition(0);
			parcel.readList(this, CacheableArrayList.class.getClassLoader());
		} catch (RuntimeException e) {
			clear();
		} finally {
			parcel.recycle();
		}
	}
}
