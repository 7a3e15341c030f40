/*
 * Pauses the read-record image fetcher while the list flings and resumes it on any other scroll
 * state, so covers load once scrolling slows; onScroll does nothing.
 */
package com.u17.comic.fragment.favorite;

import android.widget.AbsListView;

/**
 * 列表快速滑动时暂停读取封面，停下后继续
 */
class HistoryScrollListener implements AbsListView.OnScrollListener {

	private final ReadRecordsFragment fragment;

	HistoryScrollListener(ReadRecordsFragment fragment) {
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
