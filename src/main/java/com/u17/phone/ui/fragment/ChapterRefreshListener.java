/*
 * Pull-to-refresh on the chapter list: marks the fragment as refreshing and asks the hosting
 * BaseDownloadActivity to reload the chapter details.
 */
package com.u17.phone.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.u17.phone.ui.BaseDownloadActivity;

/**
 * 下拉刷新章节列表：重新加载漫画详情（不用缓存）
 */
class ChapterRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final ChapterListFragment fragment;

    ChapterRefreshListener(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (fragment.getActivity() instanceof BaseDownloadActivity) {
            // The flag is set before the reload request starts.
            fragment.setRefreshChapter(true);
            ((BaseDownloadActivity) fragment.getActivity()).refreshChapterDetail(true);
        }
        // Ends the pull indicator at once, without waiting for the reload, and also when the host
        // is not a BaseDownloadActivity.
        refreshView.onRefreshComplete();
    }
}
