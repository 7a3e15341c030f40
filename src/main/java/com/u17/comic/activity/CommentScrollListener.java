package com.u17.comic.activity;

import android.widget.AbsListView;

/**
 * 列表快速滑动时暂停读取头像
 */
class CommentScrollListener implements AbsListView.OnScrollListener {

	private final CommentActivity activity;

	CommentScrollListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.mImageFetcher != null) {
			// Avatar loading pauses only during a fling, so images that scroll past are not
			// fetched; touch scrolling and idle resume loading.
			activity.mImageFetcher.setPauseWork(scrollState == SCROLL_STATE_FLING);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
