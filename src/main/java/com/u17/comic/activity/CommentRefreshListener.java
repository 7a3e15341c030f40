package com.u17.comic.activity;

import com.u17.comic.ui.IosRefreshListView;

/**
 * 下拉刷新：重新读取第一页
 */
class CommentRefreshListener implements IosRefreshListView.OnRefreshListener {

	private final CommentActivity activity;

	CommentRefreshListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Ignored while another load is running; otherwise page 0 is fetched and replaces the
		// list.
		if (!activity.loading) {
			activity.loadComments(0);
		}
	}
}
