/*
 * Retry click handler that does nothing while a load is running or before comicDetail exists.
 * Otherwise it shows the loading view and requests page 1.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 漫评加载失败后点击重试：重新加载第一页
 */
class LoadingRetryListener implements View.OnClickListener {

    private final CommentActivity activity;

    LoadingRetryListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.loading || activity.comicDetail == null) {
            return;
        }
        activity.showLoading();
        activity.loadComments(1);
    }
}
