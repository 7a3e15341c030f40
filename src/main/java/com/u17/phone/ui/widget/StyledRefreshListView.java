/*
 * Adds automatic paging to the pull-to-refresh list. An internal scroll listener on the inner
 * ListView forwards every event to the caller's listener and starts a load when the last row
 * shows, and a footer carries the status text. startLoadMore sets loadingMore and calls onLoadMore
 * once. The caller ends that state with onLoadMoreComplete, showFooterMessage, showNoMoreData or
 * showLoadMoreError.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新、滑到底部自动加载更多的列表：底部的文字显示加载状态
 */
public class StyledRefreshListView extends PullToRefreshListView {

    /** 滑到底部时加载下一页 */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView footerView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Holds the caller's scroll listener, because the inner ListView's own listener slot is taken
     * by the paging listener.
     */
    private AbsListView.OnScrollListener userScrollListener;
    /** 正在加载更多 */
    private boolean loadingMore = false;
    /** 没有更多数据，不再加载 */
    private boolean noMoreData = false;

    public StyledRefreshListView(Context context) {
        this(context, null);
    }

    public StyledRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an error, the footer reads as a retry prompt and a click reloads; once
                // noMoreData is set, clicks do nothing.
                if (!noMoreData) {
                    startLoadMore();
                }
            }
        });
        ListView listView = getRefreshableView();
        // Added as a non-selectable footer; it counts in the totalItemCount that the scroll
        // callback receives.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Example: with 20 items, 8 visible and first visible 12, 12+8 >= 20, so a load
                // starts. An 8-item list that fits the screen never triggers, and neither does
                // scrolling during a pull-to-refresh.
                if (totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !noMoreData && !isRefreshing()) {
                    startLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    private void startLoadMore() {
        // Scroll events keep arriving at the bottom, so this guard gives one onLoadMore per page;
        // with no listener set, the footer stays unchanged.
        if (loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        footerView.setText("正在加载...");
        loadMoreListener.onLoadMore();
    }

    /** 这一页加载完成，可以继续加载 */
    public void onLoadMoreComplete() {
        loadingMore = false;
        noMoreData = false;
        footerView.setVisibility(View.GONE);
    }

    /** 在底部显示一条信息（如"后面没有数据了"），不再加载更多 */
    public void showFooterMessage(String message) {
        loadingMore = false;
        noMoreData = true;
        footerView.setVisibility(View.VISIBLE);
        footerView.setText(message);
    }

    /** 没有更多数据 */
    public void showNoMoreData() {
        showFooterMessage("后面没有数据了");
    }

    /** 加载更多出错，点击底部重试 */
    public void showLoadMoreError() {
        loadingMore = false;
        noMoreData = false;
        footerView.setVisibility(View.VISIBLE);
        footerView.setText("加载失败，点击重试");
    }
}
