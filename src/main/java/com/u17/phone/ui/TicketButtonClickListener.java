/*
 * Sets how many monthly tickets to cast on ConsumeTicketActivity. The count bound to this button
 * is stored as minCount. Each of the three ticket buttons is selected only if it is the bound
 * button, so just that one shows as selected.
 */
package com.u17.phone.ui;

import android.view.View;
import android.widget.Button;

/**
 * 投月票页选择投几张：选中点击的按钮
 */
class TicketButtonClickListener implements View.OnClickListener {

    private final ConsumeTicketActivity activity;
    private final Button button;
    private final int count;

    TicketButtonClickListener(ConsumeTicketActivity activity, Button button, int count) {
        this.activity = activity;
        this.button = button;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        activity.minCount = count;
        activity.ticketButton1.setSelected(activity.ticketButton1 == button);
        activity.ticketButton2.setSelected(activity.ticketButton2 == button);
        activity.ticketButton3.setSelected(activity.ticketButton3 == button);
    }
}
