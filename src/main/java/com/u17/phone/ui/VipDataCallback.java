/*
 * Stores the VIP price data for BecomeVipActivity. The page-closing check runs before the progress
 * dialog is dismissed. A failed request and a parse error both leave vipCalculate null, and
 * updatePrice then handles that case. Parsed data instead resets the duration and payment options.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.DataParser;
import com.u17.phone.model.VipCalculate;

/**
 * VIP价格数据的结果：存入页面后恢复默认时长与支付方式（由此算出价格）；没有数据时 updatePrice 提示并关闭页面
 */
class VipDataCallback implements U17Comic.ResultCallback {

    private final BecomeVipActivity activity;

    VipDataCallback(BecomeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissProgressDialog();
        VipCalculate calculate = null;
        if (code > 0) {
            try {
                calculate = DataParser.parse(data, VipCalculate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Assigned even when null, so earlier price data is dropped when a later load fails.
        activity.vipCalculate = calculate;
        if (calculate == null) {
            activity.updatePrice();
        } else {
            activity.resetPurchaseOptions();
        }
    }
}
