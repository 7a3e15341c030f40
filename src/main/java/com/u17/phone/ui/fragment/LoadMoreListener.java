/*
 * Bottom-of-list trigger shared by the gain and donate record pages. Each constructor sets exactly
 * one of the two fragments, and the non-null one decides which loader runs.
 */
package com.u17.phone.ui.fragment;

import com.u17.phone.ui.widget.StyledRefreshListView;

/**
 * 月票、妖气币记录页滑到底部：还有数据且不在加载时加载下一页
 */
class LoadMoreListener implements StyledRefreshListView.OnLoadMoreListener {

    private final TicketGetFragment getFragment;
    private final TicketDonateFragment donateFragment;

    LoadMoreListener(TicketGetFragment fragment) {
        this.getFragment = fragment;
        this.donateFragment = null;
    }

    LoadMoreListener(TicketDonateFragment fragment) {
        this.getFragment = null;
        this.donateFragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (getFragment != null) {
            if (!getFragment.isloading && !getFragment.isDataOver) {
                // The page number advances only when no request is running and more data exists,
                // so repeated bottom events do not skip pages.
                getFragment.curPageNo++;
                getFragment.loadGetRecord(getFragment.curPageNo);
            }
        } else if (!donateFragment.isloading && !donateFragment.isDataOver) {
            // Same rule for the donate page; with page 3 loaded, the next call requests page 4.
            donateFragment.curPageNo++;
            donateFragment.loadDonateRecord(donateFragment.curPageNo);
        }
    }
}
