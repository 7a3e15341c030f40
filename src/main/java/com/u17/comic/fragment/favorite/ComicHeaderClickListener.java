/*
 * A tap on the by-update list's header hides updateListView and shows letterListView; this
 * listener has no path that switches back.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.ui.SortListView;

/**
 * 点击按更新排列列表的标题：换成另一种排列
 */
class ComicHeaderClickListener implements SortListView.OnHeaderClickListner {

	private final ShelfRecodsFragment fragment;

	ComicHeaderClickListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderClick() {
		fragment.updateListView.setVisibility(View.GONE);
		fragment.letterListView.setVisibility(View.VISIBLE);
	}
}
