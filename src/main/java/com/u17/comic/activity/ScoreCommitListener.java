/*
 * On success, shows a toast and closes the score screen; failures go through JsonResultListener
 * with "评分失败" as the default.
 */
package com.u17.comic.activity;

/**
 * 评分的结果：成功后关闭，失败时提示服务器的消息
 */
class ScoreCommitListener extends JsonResultListener {

	private final ScoreActivity activity;

	ScoreCommitListener(ScoreActivity activity) {
		super(activity, "评分失败");
		this.activity = activity;
	}

	@Override
	protected void onSuccess() {
		activity.displayToast("评分成功");
		activity.finish();
	}
}
