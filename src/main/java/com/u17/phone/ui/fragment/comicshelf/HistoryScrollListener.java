/*
 * Gets the shared image fetcher from the app instance on each scroll state change, pauses it
 * during a fling and resumes it otherwise, and skips the call when no fetcher exists.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.widget.AbsListView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.U17Comic;

/**
 * 阅读记录列表滑动时暂停加载封面，停下后继续
 */
class HistoryScrollListener implements AbsListView.OnScrollListener {

    private final ReadHistoryFragment fragment;

    HistoryScrollListener(ReadHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageFetcher fetcher = U17Comic.getInstance().getImageFetcher();
        if (fetcher != null) {
            fetcher.setPauseWork(scrollState == SCROLL_STATE_FLING);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
