/*
 * Passes each finished edit of the recharge amount field to the activity, trimmed. The
 * before-change and during-change callbacks do nothing.
 */
package com.u17.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 充值页输入了金额：重新计算妖气币数
 */
class MoneyTextWatcher implements TextWatcher {

    private final RechargeNewActivity activity;

    MoneyTextWatcher(RechargeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is passed on too, so the activity receives an empty string when the field is
        // cleared.
        activity.onMoneyInputChanged(s.toString().trim());
    }
}
