/*
 * Pull-to-refresh resets the no-more-data flag and reloads from page 1. This lets load-more work
 * again after the end of the list was reached.
 */
package com.u17.phone.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 回复列表下拉刷新：从第一页重新加载
 */
class ReplyRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final CommentReplyActivity activity;

    ReplyRefreshListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.noMoreData = false;
        activity.loadReplies(1);
    }
}
