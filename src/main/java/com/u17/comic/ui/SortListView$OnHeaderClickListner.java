package com.u17.comic.ui;

public interface SortListView$OnHeaderClickListner {

	/**
	 * Callback for a click on the list header. It carries no position.
	 */
	void onHeaderClick();
}
