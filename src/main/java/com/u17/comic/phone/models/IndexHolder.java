/*
 * Immutable wrapper around a single int index.
 */
package com.u17.comic.phone.models;

public class IndexHolder {

	private int index;

	public IndexHolder(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
