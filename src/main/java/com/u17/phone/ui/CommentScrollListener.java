/*
 * Hides the soft keyboard for the given activity. Only the change to finger-driven scrolling
 * triggers it, not the fling or idle states, and onScroll does nothing.
 */
package com.u17.phone.ui;

import android.widget.AbsListView;

import com.u17.core.util.ContextUtil;

/**
 * 漫评列表开始拖动时收起输入法
 */
class CommentScrollListener implements AbsListView.OnScrollListener {

    private final BaseActivity activity;

    CommentScrollListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            ContextUtil.closeInputWindow(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
