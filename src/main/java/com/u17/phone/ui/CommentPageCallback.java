/*
 * Handles the result of one comment page request; each instance remembers which page it asked for.
 * It clears the activity's loading flag and parses the response into a CommentTotalEntity. It then
 * either reports a failure, or records the page number and passes the data to onCommentsLoaded.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.DataParser;
import com.u17.phone.model.CommentTotalEntity;

/**
 * 漫评的一页加载完成：第一页替换列表，其余页追加；失败时第一页显示重试，其余页在底部提示
 */
class CommentPageCallback implements U17Comic.ResultCallback {

    private final CommentActivity activity;
    private final int page;

    CommentPageCallback(CommentActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onResult(int code, String data) {
        // The flag is cleared before the finishing check, so it never stays set, even for a late
        // result.
        activity.loading = false;
        if (activity.isFinishing()) {
            return;
        }
        CommentTotalEntity total = null;
        boolean parsed = false;
        if (code > 0) {
            try {
                total = DataParser.parse(data, CommentTotalEntity.class);
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!parsed) {
            activity.listView.onRefreshComplete();
            activity.listView.onLoadMoreComplete();
            if (activity.adapter.isEmpty()) {
                activity.showError(code > 0 ? "数据错误，点击重试" : "加载失败，点击重试");
            } else {
                activity.listView.showLoadMoreError();
            }
            return;
        }
        // Page 1 means a refresh, so the old rows are dropped and the end-of-data flag is reset
        // before the new rows arrive.
        if (page == 1) {
            activity.adapter.clear();
            activity.noMoreData = false;
        }
        activity.page = page;
        activity.hideLoading();
        activity.onCommentsLoaded(total);
    }
}
