/*
 * Asks for the next page of records when the list reaches the bottom, unless a load is running or
 * the last page has been loaded.
 */
package com.u17.comic.fragment.user;

import com.u17.comic.ui.IosRefreshListView;

/**
 * 列表滑到底：没有在读取且还有下一页时读取下一页
 */
class HistoryRecordsMoreListener implements IosRefreshListView.OnMoreListener {

	private final HistoryRecordsFragment fragment;

	HistoryRecordsMoreListener(HistoryRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMore() {
		HistoryRecordsFragment.State state = fragment.state;
		if (state.getIsLoading() || state.getIsOver()) {
			// Once the last page is in, the list is told to stop its load-more indicator, since no
			// request will follow.
			if (state.getIsOver()) {
				fragment.listView.onMoreStop();
			}
			return;
		}
		// These flags make the next result be appended, not treated as a first page.
		state.setIsFirst(false);
		state.setIsLoadMore(true);
		// The page number moves up by one before the request; for example, after page 1 the
		// request is for page 2.
		state.setCurrentPageNo(state.getCurrentPageNo() + 1);
		// Loading is set before the request starts, so more bottom events during the load return
		// early and do not skip pages.
		state.setIsLoading(true);
		fragment.loadRecords();
	}
}
