/*
 * Opens the forgot-password page returned by NetAccessURL.getForgetPasswordURL in a browser
 * through ContextUtil.openWebUrl.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.NetAccessURL;
import com.u17.core.util.ContextUtil;

/**
 * 打开找回密码网页
 */
class ForgetClickListener implements View.OnClickListener {

	private final U17LoginActivity activity;

	ForgetClickListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContextUtil.openWebUrl(activity, NetAccessURL.getForgetPasswordURL(activity));
	}
}
