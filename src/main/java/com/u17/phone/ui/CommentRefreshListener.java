/*
 * Pull-to-refresh handler for the comment list. It clears noMoreData first, so load-more works
 * again after a refresh, then requests page 1.
 */
package com.u17.phone.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 漫评列表下拉刷新：从第一页重新加载
 */
class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final CommentActivity activity;

    CommentRefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.noMoreData = false;
        activity.loadComments(1);
    }
}
