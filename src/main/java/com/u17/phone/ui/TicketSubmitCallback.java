/*
 * Completes a monthly ticket vote from ConsumeTicketActivity. On failure the server message or a
 * fixed text is shown, and the page stays open. On success the comic's new total and month counts
 * go into the result Intent. The user's local ticket count is reduced by the number cast, and the
 * page returns RESULT_OK and finishes.
 */
package com.u17.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.DataParser;
import com.u17.phone.model.TicketConsume;
import com.u17.phone.model.User;

/**
 * 月票投递的结果：成功时扣除用户的月票，把漫画新的月票数返回给上一页
 */
class TicketSubmitCallback implements U17Comic.ResultCallback {

    private final ConsumeTicketActivity activity;

    TicketSubmitCallback(ConsumeTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        activity.dismissProgressDialog();
        if (code <= 0) {
            activity.showToast(TextUtils.isEmpty(data) ? "投递失败" : data);
            return;
        }
        Intent result = new Intent();
        // A parse error still returns RESULT_OK, with an Intent that lacks these extras.
        try {
            TicketConsume info = DataParser.parse(data, TicketConsume.class);
            if (info != null) {
                result.putExtra(ConsumeTicketActivity.RESULT_TOTAL_TICKET, info.getTotalTicket());
                // The month count is added as an int only when it is non-empty and digits only, so
                // "12" is sent as 12 while "1.2" is left out.
                if (!TextUtils.isEmpty(info.getMonthTicket()) && TextUtils.isDigitsOnly(info.getMonthTicket())) {
                    result.putExtra(ConsumeTicketActivity.RESULT_MONTH_TICKET, Integer.parseInt(info.getMonthTicket()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        User user = U17Comic.getCurrentUser();
        if (user != null && user.getTicket() != null) {
            // Clamped at zero: a balance of 3 with minCount 5 becomes 0, not -2.
            user.setTicket(Math.max(0, user.getTicket() - activity.minCount));
        }
        activity.showToast("投递成功");
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
