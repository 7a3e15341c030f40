/*
 * Pull-to-refresh handler for the comic list that always calls reload, the same path the error
 * hint and the cache callback use.
 */
package com.u17.phone.ui.fragment.comiccenter;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新漫画列表：重新加载第一页
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final ComicListFragment fragment;

    RefreshListener(ComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reload();
    }
}
