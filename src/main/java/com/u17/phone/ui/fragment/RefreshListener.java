/*
 * Pull-to-refresh for the gain and donate record pages. Exactly one of the two fragments is set by
 * the constructor, and that one is reset to page 1 and reloaded.
 */
package com.u17.phone.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 月票、妖气币记录页下拉刷新：重新加载第一页
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final TicketGetFragment getFragment;
    private final TicketDonateFragment donateFragment;

    RefreshListener(TicketGetFragment fragment) {
        this.getFragment = fragment;
        this.donateFragment = null;
    }

    RefreshListener(TicketDonateFragment fragment) {
        this.getFragment = null;
        this.donateFragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (getFragment != null) {
            getFragment.curPageNo = 1;
            // Clearing isDataOver lets LoadMoreListener page again after the refresh; with
            // curPageNo back at 1, the next load-more asks for page 2.
            getFragment.isDataOver = false;
            getFragment.loadGetRecord(1);
        } else {
            donateFragment.curPageNo = 1;
            // Same reset for the donate page.
            donateFragment.isDataOver = false;
            donateFragment.loadDonateRecord(1);
        }
    }
}
