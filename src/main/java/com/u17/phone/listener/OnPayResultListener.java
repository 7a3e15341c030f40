package com.u17.phone.listener;

/**
 * 支付结束的回调（购买页面由 BaseActivity 实现）
 */
public interface OnPayResultListener {

    /**
     * @param success 是否支付成功
     * @param message 提示信息
     */
    void onPayResult(boolean success, String message);
}
