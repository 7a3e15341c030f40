/*
 * Extends JsonResultListener with a purchase-failed default text; on success it calls
 * refreshUserInfo(true) on the reading screen.
 */
package com.u17.comic.activity;

/**
 * 妖气币购买章节的结果：成功后重新读取用户信息（并刷新漫画），失败时提示服务器的消息
 */
class BuyCoinVisitorListener extends JsonResultListener {

	private final AuthorityReadActivity activity;

	BuyCoinVisitorListener(AuthorityReadActivity activity) {
		super(activity, "购买失败");
		this.activity = activity;
	}

	@Override
	protected void onSuccess() {
		activity.refreshUserInfo(true);
	}
}
