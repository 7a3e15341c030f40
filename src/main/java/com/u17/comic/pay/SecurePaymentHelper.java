package com.u17.comic.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Shengpay secure payment client (no SDK is served): the order is never taken,
 * so every payment ends as cancelled and pay returns false.
 */
public class SecurePaymentHelper {

	/**
	 * @return 是否已把订单交给支付客户端
	 */
	public boolean pay(String order, Handler callback, int what, Activity activity) {
		if (callback != null) {
			callback.sendMessage(callback.obtainMessage(what, MobileSecurePayer.RESULT_CANCELED));
		}
		return false;
	}
}
