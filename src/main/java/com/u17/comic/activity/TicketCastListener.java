/*
 * On success, shows a toast and closes the ticket screen; failures go through JsonResultListener
 * with "投票失败" as the default.
 */
package com.u17.comic.activity;

/**
 * 投月票的结果：成功后关闭，失败时提示服务器的消息
 */
class TicketCastListener extends JsonResultListener {

	private final TicketActivity activity;

	TicketCastListener(TicketActivity activity) {
		super(activity, "投票失败");
		this.activity = activity;
	}

	@Override
	protected void onSuccess() {
		activity.displayToast("投票成功");
		activity.finish();
	}
}
