/*
 * A click on a comment's reply area opens ReplyListActivity. The comment's author, group, level,
 * text, time, ids and reply count are passed as extras.
 */
package com.u17.comic.adapter;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ReplyListActivity;
import com.u17.comic.entity.CommentEntity;

/**
 * 点击评论的回复区：打开这条评论的全部回复
 */
class CommentLayoutClickListener implements View.OnClickListener {

	private final CommentListAdapter adapter;
	private final CommentEntity comment;

	CommentLayoutClickListener(CommentListAdapter adapter, CommentEntity comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ReplyListActivity.class);
		// The reply count is a string and reads "0" when the comment has none.
		intent.putExtra("total_reply", comment.getItem_total_reply());
		intent.putExtra("face", comment.getFace());
		// The adapter decides from the comment's user id whether the author is the writer.
		intent.putExtra("iswriter", adapter.isWriter(comment.getUser_id()));
		intent.putExtra("user_group", comment.getGroup_user());
		intent.putExtra("writer_name", comment.getNickname());
		intent.putExtra("level", comment.getLevel());
		intent.putExtra("time", comment.getCreate_time_str());
		intent.putExtra("comment_content", comment.getContent_filter());
		intent.putExtra("commend_id", comment.getComment_id());
		intent.putExtra("user_id", comment.getUser_id());
		// thread_id is added only when the adapter has a comment node; otherwise that extra is
		// absent.
		if (adapter.commentNetNode != null) {
			intent.putExtra("thread_id", adapter.commentNetNode.thread_id);
		}
		adapter.context.startActivity(intent);
	}
}
