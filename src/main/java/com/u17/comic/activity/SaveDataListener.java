/*
 * Callback for cache writes: success is ignored, and an error is only logged with the activity's
 * simple class name as tag and failMessage before the description.
 */
package com.u17.comic.activity;

import com.u17.core.ULog;
import com.u17.core.visit.VisitorListener;

/**
 * 漫画详情写入缓存的结果，失败时只记日志
 */
class SaveDataListener implements VisitorListener<Object> {

	private final ComicInfoActivity activity;
	private final String failMessage;

	SaveDataListener(ComicInfoActivity activity) {
		// Default prefix, for the comic detail cache.
		this(activity, "漫画详情缓存失败:");
	}

	SaveDataListener(ComicInfoActivity activity, String failMessage) {
		this.activity = activity;
		this.failMessage = failMessage;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
	}

	@Override
	public void onError(int errorCode, String description) {
		ULog.d(activity.getClass().getSimpleName(), failMessage + description);
	}
}
