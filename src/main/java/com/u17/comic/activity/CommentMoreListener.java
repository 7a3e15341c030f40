package com.u17.comic.activity;

import com.u17.comic.ui.IosRefreshListView;

/**
 * 滑到底时读取下一页
 */
class CommentMoreListener implements IosRefreshListView.OnMoreListener {

	private final CommentActivity activity;

	CommentMoreListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMore() {
		// The loading flag blocks a second request while one is in flight. The next page is the
		// last loaded pageNo plus one; after page 1, for example, page 2 is requested.
		if (!activity.loading && activity.netNode != null) {
			activity.loadComments(activity.netNode.pageNo + 1);
		}
	}
}
