/*
 * Checks whether the secure-pay package is installed by asking the package manager for its info. A
 * failed lookup shows a toast and gives false.
 */
package com.u17.comic.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 检查支付宝安全支付服务是否已安装：没有安装时提示并返回false
 */
public class MobileSecurePayHelper {

	/** 安全支付服务的包名 */
	static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";

	private final Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	public boolean detectMobile_sp() {
		try {
			// Only whether this throws matters; the returned info is not used.
			context.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(context, "没有安装支付宝安全支付服务", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
