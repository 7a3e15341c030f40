/*
 * Pauses the fragment's image fetcher while the list flings and resumes it on any other scroll
 * state, idle or touch scrolling. It does nothing while the fetcher is null, and onScroll is left
 * empty.
 */
package com.u17.phone.ui.fragment.comiccenter;

import android.widget.AbsListView;

/**
 * 漫画列表快速滑动时暂停加载封面，停下后继续
 */
class ScrollListener implements AbsListView.OnScrollListener {

    private final ComicListFragment fragment;

    ScrollListener(ComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.imageFetcher != null) {
            fragment.imageFetcher.setPauseWork(scrollState == SCROLL_STATE_FLING);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
