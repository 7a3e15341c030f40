/*
 * Opens the reply screen in "comment" mode for the current thread.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 发表评论
 */
class CommentButtonClickListener implements View.OnClickListener {

	private final CommentActivity activity;

	CommentButtonClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Without netNode there is no thread_id to comment on, so the tap does nothing; the view
		// is not read, which lets the top bar call this with null.
		if (activity.netNode == null) {
			return;
		}
		Intent intent = new Intent(activity, ReplyActivity.class);
		intent.putExtra("state", "comment");
		intent.putExtra("thread_id", activity.netNode.thread_id);
		activity.startActivity(intent);
	}
}
