/*
 * Opens the registration URL from NetAccessURL through ContextUtil.openWebUrl.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.NetAccessURL;
import com.u17.core.util.ContextUtil;

/**
 * 打开注册网页
 */
class RegisterClickListener implements View.OnClickListener {

	private final U17LoginActivity activity;

	RegisterClickListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContextUtil.openWebUrl(activity, NetAccessURL.getRegisterURL(activity));
	}
}
