/*
 * Shows a comic's monthly ticket rank and counts on ConsumeTicketActivity once loaded. The loading
 * flag is cleared before the finishing check. A parsed TicketConsume fills the name, total, rank
 * and month count, and its ticket number becomes monthLimit. The current user's ticket count
 * becomes ticketBalance.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.DataParser;
import com.u17.phone.model.TicketConsume;
import com.u17.phone.model.User;

/**
 * 月票信息加载完成：显示漫画的月票排名与数量，记下当前用户可投的张数
 */
class TicketInfoCallback implements U17Comic.ResultCallback {

    private final ConsumeTicketActivity activity;

    TicketInfoCallback(ConsumeTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        activity.loading = false;
        if (activity.isFinishing()) {
            return;
        }
        TicketConsume info = null;
        if (code > 0) {
            try {
                info = DataParser.parse(data, TicketConsume.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null info covers both a failed request and a parse error, and the code picks the text:
        // code 1 with bad data shows the data-error prompt, while code 0 shows the load-failure
        // prompt.
        if (info == null) {
            activity.showError(code > 0 ? "数据错误，点击重试" : "加载失败，点击重试");
            return;
        }
        activity.comicNameText.setText(info.getComicName());
        activity.totalTicketText.setText(info.getTotalTicket());
        activity.rankNumText.setText(info.getRank());
        activity.getNumText.setText(info.getMonthTicket());
        activity.monthLimit = info.getTicketNum();
        User user = U17Comic.getCurrentUser();
        // With no logged-in user, or no ticket value, the balance is 0.
        activity.ticketBalance = user == null || user.getTicket() == null ? 0 : user.getTicket();
        activity.hideLoading();
    }
}
