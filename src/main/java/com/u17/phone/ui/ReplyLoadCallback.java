/*
 * Handles one page of replies. On failure, the list's refresh and load-more states end and a
 * load-more error is shown. On success, page 1 clears the adapter, the page number is recorded,
 * and the replies go to the activity with a publish mode built from the launching intent.
 */
package com.u17.phone.ui;

import android.content.Intent;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.model.CommentEntity;
import com.u17.phone.model.ReplyEntity;
import com.u17.phone.ui.fragment.comment.PublishMode;

import java.util.ArrayList;

/**
 * 回复的一页加载完成：第一页替换列表，其余页追加，并通知漫评页这条评论的回复（位置取自打开本页的 intent）
 */
class ReplyLoadCallback implements U17Comic.ResultCallback {

    private final CommentReplyActivity activity;
    private final int page;

    ReplyLoadCallback(CommentReplyActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(int code, String data) {
        // The loading flag is cleared before the finishing check, so a later load is not blocked,
        // even by a result that is then dropped.
        activity.loading = false;
        if (activity.isFinishing()) {
            return;
        }
        ArrayList<ReplyEntity> replies = null;
        if (code > 0) {
            try {
                // The parsed list is copied into a new ArrayList. A parse error leaves replies
                // null, which takes the failure path.
                replies = new ArrayList<ReplyEntity>(ListParser.parse(data, ReplyEntity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (replies == null) {
            activity.listView.onRefreshComplete();
            activity.listView.onLoadMoreComplete();
            activity.listView.showLoadMoreError();
            return;
        }
        // Later pages keep the existing rows, so their replies are appended.
        if (page == 1) {
            activity.adapter.clear();
        }
        // pageNumber advances only on success, so a failed page is requested again by the next
        // load-more.
        activity.pageNumber = page;
        Intent intent = activity.getIntent();
        CommentEntity comment = intent.getParcelableExtra(CommentReplyActivity.COMMENT_ENTITY);
        // The last argument is the comment's position from the intent, -1 when absent. The comic
        // id defaults to 0.
        PublishMode mode = new PublishMode(comment.getNickname(),
                intent.getStringExtra(CommentReplyActivity.THREAD_ID),
                intent.getIntExtra(CommentReplyActivity.COMIC_ID, 0), comment.getComment_id(),
                intent.getIntExtra(CommentReplyActivity.EXTRA_COMMENT_POSITION, -1));
        activity.onRepliesLoaded(mode, replies);
    }
}
