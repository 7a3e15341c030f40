/*
 * Switches the VIP page to the pay mode whose radio button was checked, by comparing the checked
 * id with the ids of the three radio views.
 */
package com.u17.phone.ui;

import android.widget.RadioGroup;

/** 选择支付方式：支付宝、妖气币或话费 */
class PayModeListener implements RadioGroup.OnCheckedChangeListener {

    private final BecomeVipActivity activity;

    PayModeListener(BecomeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.aliRadio.getId()) {
            activity.showAliPayMode();
        } else if (checkedId == activity.coinRadio.getId()) {
            activity.showCoinPayMode();
        } else if (checkedId == activity.phoneRadio.getId()) {
            // An id matching none of the three leaves the current mode on screen.
            activity.showPhonePayMode();
        }
    }
}
