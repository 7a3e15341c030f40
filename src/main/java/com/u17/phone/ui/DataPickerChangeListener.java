/*
 * Passes the picked value as text to onMoneyInputChanged, so a pick of 50 arrives as the string
 * "50". The picker id is not used.
 */
package com.u17.phone.ui;

import com.u17.phone.ui.widget.DataPicker;

/**
 * 充值页选择了金额（元）：重新计算妖气币数
 */
class DataPickerChangeListener implements DataPicker.OnDataPickListener {

    private final RechargeNewActivity activity;

    DataPickerChangeListener(RechargeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnPick(int id, int value) {
        activity.onMoneyInputChanged(String.valueOf(value));
    }
}
