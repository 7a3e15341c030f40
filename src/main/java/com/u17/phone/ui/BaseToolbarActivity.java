/*
 * Base for purchase pages. It defines the result codes returned to the caller and the chosen pay
 * method. Its VIP price request delivers the parsed result to one of two hooks. Its pay helpers
 * all go through BaseActivity.startPay.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.parser.DataParser;
import com.u17.phone.model.VipCalculate;

/**
 * 旧版购买页面（VIP、妖气币、话费支付）的基类：取VIP价格与折扣，按支付方式发起支付，
 * 以及购买页面返回给上一页的结果码。
 */
public class BaseToolbarActivity extends BaseActivity {

    /** 用户返回（未完成支付） */
    public static final int RESULT_BACK = 801;
    /** 支付成功 */
    public static final int RESULT_PAY_OK = 802;
    /** 回到首页 */
    public static final int RESULT_BACK_TO_HOME = 803;

    /** 选择的支付方式："alipay"、"wechat"、"unionpay" */
    protected String payMethod = "alipay";

    /**
     * 取VIP每月的价格与包月折扣，结果回到 onVipCalculateLoaded / onVipCalculateError
     *
     * @param useCache 是否先用缓存
     */
    protected void requestVipCalculate(boolean useCache) {
        AccountApi.getVipCalculate(new U17Comic.ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                // Results that arrive after the page starts finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                VipCalculate calculate = null;
                // Only positive codes are parsed. A non-positive code, a parse exception or a null
                // result all end in onVipCalculateError.
                if (code > 0) {
                    try {
                        calculate = DataParser.parse(data, VipCalculate.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (calculate != null) {
                    onVipCalculateLoaded(calculate);
                } else {
                    onVipCalculateError();
                }
            }
        }, this, useCache);
    }

    protected void onVipCalculateLoaded(VipCalculate calculate) {
    }

    protected void onVipCalculateError() {
    }

    /** 支付宝支付 */
    public void payByAlipay(String productType, int count, double amount, String payMethod, String extra) {
        // Passes the arguments through unchanged, like payByWechat; only payByBank fixes the
        // method.
        startPay(productType, count, amount, payMethod, extra);
    }

    /** 微信支付 */
    public void payByWechat(String productType, int count, double amount, String payMethod, String extra) {
        startPay(productType, count, amount, payMethod, extra);
    }

    /** 银联支付 */
    public void payByBank(String productType, int count, Double amount) {
        // A null amount is sent as 0, the method as "unionpay" and extra as an empty string.
        startPay(productType, count, amount == null ? 0 : amount, "unionpay", "");
    }
}
