/*
 * Passes the trimmed custom amount to the activity after each edit, so the coin count is
 * recomputed.
 */
package com.u17.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 充值页输入了自定义金额：重新计算妖气币数
 */
class RechargeTextWatcher implements TextWatcher {

    private final RechargeActivity activity;

    RechargeTextWatcher(RechargeActivity activity) {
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
        // Clearing the field sends nothing, so the last applied amount stays. Whitespace-only text
        // passes this check and arrives as an empty string.
        if (s.length() > 0) {
            activity.applyAmount(s.toString().trim());
        }
    }
}
