/*
 * Opens the reply screen in "reply" mode for the tapped comment, sending the thread_id and the
 * comment's comment_id.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.entity.CommentEntity;

/**
 * 点击评论：打开回复这条评论的页面
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

	private final CommentActivity activity;

	CommentItemClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not CommentEntity, or a missing netNode, make the tap do nothing because
		// no thread id is available.
		if (!(item instanceof CommentEntity) || activity.netNode == null) {
			return;
		}
		Intent intent = new Intent(activity, ReplyActivity.class);
		intent.putExtra("state", "reply");
		intent.putExtra("thread_id", activity.netNode.thread_id);
		intent.putExtra("comment_id", ((CommentEntity) item).getComment_id());
		activity.startActivity(intent);
	}
}
