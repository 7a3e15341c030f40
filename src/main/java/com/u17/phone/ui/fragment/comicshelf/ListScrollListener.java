/*
 * Pauses the app-wide image fetcher during a fling and resumes it on any other scroll state; the
 * fragment passed to the constructor is not kept.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.widget.AbsListView;

import com.u17.phone.U17Comic;

/**
 * 书架列表快速滑动时暂停加载封面，停下后继续
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    ListScrollListener(FavoriteFragment fragment) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        U17Comic.getInstance().getImageFetcher().setPauseWork(scrollState == SCROLL_STATE_FLING);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
