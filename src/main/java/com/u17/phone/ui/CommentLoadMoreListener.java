/*
 * Load-more trigger for the comment list that requests page activity.page + 1 through
 * loadComments.
 */
package com.u17.phone.ui;

import com.u17.phone.ui.widget.StyledRefreshListView;

/**
 * 漫评列表滑到底：没有在加载且还有数据时加载下一页
 */
class CommentLoadMoreListener implements StyledRefreshListView.OnLoadMoreListener {

    private final CommentActivity activity;

    CommentLoadMoreListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Even when nothing is loaded, the footer is told that loading finished so that it stops
        // its indicator.
        if (activity.loading || activity.noMoreData) {
            activity.listView.onLoadMoreComplete();
            return;
        }
        activity.loadComments(activity.page + 1);
    }
}
