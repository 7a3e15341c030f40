/*
 * The reply button on a comment opens ReplyActivity with state set to reply and the comment id.
 * The thread id is added only when the adapter has a comment node.
 */
package com.u17.comic.adapter;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ReplyActivity;
import com.u17.comic.entity.CommentEntity;

/**
 * 回复按钮：打开回复这条评论的页面
 */
class CommentReplyClickListener implements View.OnClickListener {

	private final CommentListAdapter adapter;
	private final CommentEntity comment;

	CommentReplyClickListener(CommentListAdapter adapter, CommentEntity comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ReplyActivity.class);
		intent.putExtra("state", "reply");
		intent.putExtra("comment_id", comment.getComment_id());
		if (adapter.commentNetNode != null) {
			intent.putExtra("thread_id", adapter.commentNetNode.thread_id);
		}
		// The adapter's context starts the activity, so no activity reference is needed here.
		adapter.context.startActivity(intent);
	}
}
