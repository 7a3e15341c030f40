package com.u17.comic.activity;

import com.u17.core.ULog;
import com.u17.core.visit.VisitorListener;

/**
 * 书架中本漫画最新章节的更新结果，失败时只记日志
 */
class SaveFlowListener implements VisitorListener<Object> {

	private final ComicInfoActivity activity;

	SaveFlowListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
	}

	@Override
	public void onError(int errorCode, String description) {
		ULog.d(activity.getClass().getSimpleName(), "书架最新章节更新失败:" + description);
	}
}
