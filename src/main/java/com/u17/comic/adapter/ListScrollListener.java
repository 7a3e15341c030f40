/*
 * Pauses the adapter's image fetcher while the list flings and resumes it for any other scroll
 * state, such as idle or touch scroll. With no fetcher, nothing happens.
 */
package com.u17.comic.adapter;

import android.widget.AbsListView;

/**
 * 列表快速滑动时暂停读取封面，停下后继续
 */
class ListScrollListener implements AbsListView.OnScrollListener {

	private final ComicListAdapter adapter;

	ListScrollListener(ComicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter.imageFetcher != null) {
			adapter.imageFetcher.setPauseWork(scrollState == SCROLL_STATE_FLING);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
