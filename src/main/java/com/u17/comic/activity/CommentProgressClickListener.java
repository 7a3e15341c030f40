package com.u17.comic.activity;

import android.view.View;

/**
 * 读取失败时点击重新读取第一页
 */
class CommentProgressClickListener implements View.OnClickListener {

	private final CommentActivity activity;

	CommentProgressClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Skipped while a load is already running, so repeated taps do not start parallel
		// requests.
		if (!activity.loading) {
			activity.loadComments(0);
		}
	}
}
