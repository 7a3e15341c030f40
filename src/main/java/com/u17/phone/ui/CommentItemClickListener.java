/*
 * Handles clicks on the comment list. It turns the clicked row into an adapter index and opens
 * CommentReplyActivity with that index, the comment, its reply count, and the thread, comic and
 * author ids read from the activity's comicDetail.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.model.CommentEntity;

/**
 * 点击一条漫评：打开它的回复页
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

    private final CommentActivity activity;

    CommentItemClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带下拉刷新的头部，position 要减去头部数
        int index = position - activity.listView.getRefreshableView().getHeaderViewsCount();
        // Header rows give a negative index, and rows past the data, such as a footer, give an
        // index at or beyond the count; both are ignored. For example, one header and position 3
        // give index 2.
        if (index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        CommentEntity comment = activity.adapter.getItem(index);
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        intent.putExtra(CommentReplyActivity.EXTRA_COMMENT_POSITION, index);
        intent.putExtra(CommentReplyActivity.REPLY_COUNT, comment.getTotal_reply());
        intent.putExtra(CommentReplyActivity.COMMENT_ENTITY, comment);
        intent.putExtra(CommentReplyActivity.THREAD_ID, String.valueOf(activity.comicDetail.getThreadId()));
        intent.putExtra(CommentReplyActivity.COMIC_ID, activity.comicDetail.getComicId() == null ? 0
                : activity.comicDetail.getComicId().intValue());
        if (activity.comicDetail.getAuthor() != null) {
            intent.putExtra(CommentReplyActivity.USER_ID, String.valueOf(activity.comicDetail.getAuthor().getId()));
        }
        activity.startActivity(intent);
    }
}
