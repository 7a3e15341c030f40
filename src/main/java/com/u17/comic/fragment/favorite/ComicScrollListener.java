/*
 * Pauses the shelf's image fetcher while the list flings and resumes it on any other scroll state,
 * so covers load once scrolling slows; onScroll does nothing.
 */
package com.u17.comic.fragment.favorite;

import android.widget.AbsListView;

/**
 * 按更新排列的列表快速滑动时暂停读取封面
 */
class ComicScrollListener implements AbsListView.OnScrollListener {

	private final ShelfRecodsFragment fragment;

	ComicScrollListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.imageFetcher != null) {
			fragment.imageFetcher.setPauseWork(scrollState == SCROLL_STATE_FLING);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
