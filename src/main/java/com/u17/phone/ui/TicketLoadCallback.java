/*
 * Loads the monthly ticket list into TicketListActiviy. The in-flight flag is cleared first. A
 * parsed list replaces ticketItems, and the adapter is rebuilt before the content is shown. A
 * failed request or a parse error shows a tap-to-retry message instead.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.model.TicketListItem;

/**
 * 月票列表加载完成：显示列表，失败时显示可点击重试的信息
 */
class TicketLoadCallback implements U17Comic.ResultCallback {

    private final TicketListActiviy activity;

    TicketLoadCallback(TicketListActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        activity.loadInFlight = false;
        if (activity.isFinishing()) {
            return;
        }
        if (code > 0) {
            try {
                activity.ticketItems = ListParser.parse(data, TicketListItem.class);
                activity.setupAdapter();
                activity.showContent();
                // Returning here skips the failure message below.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.showMessage("加载失败，点击重试");
    }
}
