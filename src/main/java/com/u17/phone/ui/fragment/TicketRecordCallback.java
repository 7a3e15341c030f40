/*
 * Handles one page of record results for either the get-records or the donate-records fragment;
 * the constructor used sets exactly one of the two fields. A positive code means success, and the
 * data is parsed into the record type for that fragment, with a parse failure turned into an
 * error. Success hands the page to excuteResult. Failure clears the loading flag and shows a retry
 * screen on page 1, or lowers the page number and shows a footer retry on later pages.
 */
package com.u17.phone.ui.fragment;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.model.TicketDonateRecord;
import com.u17.phone.model.TicketGetRecords;

import java.util.ArrayList;

/**
 * 月票（或妖气币）获得、投递记录的一页：交给记录页显示，出错时第一页显示重试，后面的页在底部显示重试
 */
class TicketRecordCallback implements U17Comic.ResultCallback {

    private final TicketGetFragment getFragment;
    private final TicketDonateFragment donateFragment;
    private final int pageNo;

    TicketRecordCallback(TicketGetFragment fragment, int pageNo) {
        this.getFragment = fragment;
        this.donateFragment = null;
        this.pageNo = pageNo;
    }

    TicketRecordCallback(TicketDonateFragment fragment, int pageNo) {
        this.getFragment = null;
        this.donateFragment = fragment;
        this.pageNo = pageNo;
    }

    @Override
    public void onResult(int code, String data) {
        // The constructors always set one of the two fields, so fragment is not null here.
        BaseFragment fragment = getFragment != null ? getFragment : donateFragment;
        if (!fragment.isBaseActivityReady() || fragment.getView() == null) {
            return;
        }
        ArrayList<?> list = null;
        // error stays null on success. A code of 0 or less counts as failure, and null data then
        // becomes an empty string, which later selects the default retry message.
        String error = code > 0 ? null : (data == null ? "" : data);
        if (code > 0) {
            try {
                if (getFragment != null) {
                    list = new ArrayList<TicketGetRecords>(ListParser.parse(data, TicketGetRecords.class));
                } else {
                    list = new ArrayList<TicketDonateRecord>(ListParser.parse(data, TicketDonateRecord.class));
                }
            } catch (Exception e) {
                error = "数据错误";
            }
        }
        if (error == null) {
            if (getFragment != null) {
                // An empty parsed page is passed as null; page 3 returning [] gives
                // excuteResult(3, null).
                getFragment.excuteResult(pageNo, list.isEmpty() ? null : list);
            } else {
                donateFragment.excuteResult(pageNo, list.isEmpty() ? null : list);
            }
            return;
        }
        String message = error.length() == 0 ? "加载失败，点击重试" : error;
        if (getFragment != null) {
            getFragment.isloading = false;
            if (pageNo == 1) {
                getFragment.switchUiToLoadError(message);
            } else {
                // curPageNo is lowered by one, e.g. from 3 to 2 after page 3 fails.
                getFragment.curPageNo--;
                getFragment.refreshListView.showLoadMoreError();
            }
        } else {
            donateFragment.isloading = false;
            if (pageNo == 1) {
                donateFragment.switchUiToLoadError(message);
            } else {
                donateFragment.curPageNo--;
                donateFragment.refreshListView.showLoadMoreError();
            }
        }
    }
}
