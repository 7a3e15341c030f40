/*
 * When the list reaches its end, requests the page after pageNumber, unless a load is running or
 * no more data remains.
 */
package com.u17.phone.ui;

import com.u17.phone.ui.widget.StyledRefreshListView;

/**
 * 回复列表滑到底：没有在加载且还有数据时加载下一页
 */
class ReplyLoadMoreListener implements StyledRefreshListView.OnLoadMoreListener {

    private final CommentReplyActivity activity;

    ReplyLoadMoreListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.loading || activity.noMoreData) {
            // Ends the footer's load-more state even when no request is made.
            activity.listView.onLoadMoreComplete();
            return;
        }
        activity.loadReplies(activity.pageNumber + 1);
    }
}
