package com.u17.comic.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay secure-pay remote service client (no SDK is served): the service
 * never takes the order, so every payment ends as cancelled (resultStatus 6001) and pay returns false.
 */
public class MobileSecurePayer {

	/** 用户取消时的支付结果 */
	public static final String RESULT_CANCELED = "resultStatus={6001};memo={支付服务不可用};result={}";

	/**
	 * @return 是否已把订单交给支付服务
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (callback != null) {
			callback.sendMessage(callback.obtainMessage(what, RESULT_CANCELED));
		}
		return false;
	}
}
