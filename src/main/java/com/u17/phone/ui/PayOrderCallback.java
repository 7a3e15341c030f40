/*
 * Turns the server's order reply into an Alipay payment. A failed code, an unparsable order or a
 * non-alipay method reports failure through onPayResult with a message. For alipay, the order
 * string is built and handed to the SDK in a background AsyncTask. That task checks the SDK's
 * result string for status 9000 on the main thread and reports through the same onPayResult.
 */
package com.u17.phone.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.DataParser;
import com.u17.phone.model.ProductInfoAlipay;

/**
 * 服务器生成了支付宝订单：交给支付宝支付，结果（resultStatus 为9000才算成功）回到页面的 onPayResult
 */
class PayOrderCallback implements U17Comic.ResultCallback {

    private final BaseActivity activity;
    private final String payMethod;

    PayOrderCallback(BaseActivity activity, String payMethod) {
        this.activity = activity;
        this.payMethod = payMethod;
    }

    @Override
    public void onResult(int code, String data) {
        // Dismissed first, so every branch below, including the early returns, leaves no progress
        // dialog showing.
        activity.dismissProgressDialog();
        if (code <= 0) {
            activity.onPayResult(false, TextUtils.isEmpty(data) ? "生成订单失败" : data);
            return;
        }
        ProductInfoAlipay order;
        try {
            order = DataParser.parse(data, ProductInfoAlipay.class);
        } catch (Exception e) {
            // Parse exceptions are turned into null, so a thrown error and a null result share the
            // same failure message.
            order = null;
        }
        if (order == null) {
            activity.onPayResult(false, "生成订单失败");
            return;
        }
        // The method is checked only after a good order is parsed, so a bad reply reports the
        // order error rather than the unsupported-method one.
        if (!"alipay".equals(payMethod)) {
            // 只接入了支付宝：其他支付方式按未支付处理
            activity.onPayResult(false, "暂不支持该支付方式，请使用支付宝");
            return;
        }
        new AlipayTask(activity).execute(AppUtil.generateAlipayOlderStr(order));
    }

    /** 在后台调用支付宝 */
    static class AlipayTask extends AsyncTask<String, Void, String> {

        private final BaseActivity activity;

        AlipayTask(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // PayTask.pay blocks until the payment flow returns, which is why it runs in
                // doInBackground rather than on the main thread.
                return new PayTask(activity).pay(params[0], true);
            } catch (Exception e) {
                // An exception yields null, which onPostExecute reports as not completed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a result containing the exact text resultStatus={9000} counts as success. Any
            // other string, or null, reports the payment as not completed.
            boolean success = result != null && result.contains("resultStatus={9000}");
            activity.onPayResult(success, success ? "支付成功" : "支付未完成");
        }
    }
}
