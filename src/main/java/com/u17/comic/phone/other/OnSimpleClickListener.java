package com.u17.comic.phone.other;

public interface OnSimpleClickListener {
	/**
	 * Click callback with no arguments; implementers get no view or position.
	 */
	void onSimpleClick();
}
