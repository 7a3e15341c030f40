/*
 * A tap on the header of the letter-sorted shelf list swaps it for the update-sorted list.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.ui.SortListView;

/**
 * 点击按字母排列列表的标题：换成另一种排列
 */
class LetterHeaderClickListener implements SortListView.OnHeaderClickListner {

	private final ShelfRecodsFragment fragment;

	LetterHeaderClickListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderClick() {
		// The letter list is hidden before the update list is shown, so only one list is visible
		// at a time.
		fragment.letterListView.setVisibility(View.GONE);
		fragment.updateListView.setVisibility(View.VISIBLE);
	}
}
