/*
 * Load-more handler for the comic list. It calls loadNextPage only when the fragment has a data
 * state and that state does not report the end of the data; otherwise the call is ignored.
 */
package com.u17.phone.ui.fragment.comiccenter;

import com.u17.phone.ui.widget.StyledRefreshListView;

/**
 * 漫画列表滑到底部：还有数据时加载下一页
 */
class LoadMoreListener implements StyledRefreshListView.OnLoadMoreListener {

    private final ComicListFragment fragment;

    LoadMoreListener(ComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.mDataState != null && !fragment.mDataState.isNoMoreData()) {
            fragment.loadNextPage();
        }
    }
}
