/*
 * Follows a network fetch of comic info. Unless the task has been replaced in the meantime, a
 * finish moves on to the chapter-info lookup and an error is posted to the status handler as an
 * item error.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;

/**
 * 从网络读到漫画信息后接着查章节信息
 */
class LoadComicInfoListener implements VisitorListener<Object> {

	private final ComicLoadService service;
	private final int taskId;

	LoadComicInfoListener(ComicLoadService service, int taskId) {
		this.service = service;
		this.taskId = taskId;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		// Unlike ComicInfoListener, this check does not look at the SD card state.
		if (ComicLoadService.isTaskChanged(service, taskId)) {
			return;
		}
		ComicLoadService.searchChapterInfo(service);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!ComicLoadService.isTaskChanged(service, taskId)) {
			service.statusHandler.sendMessage(service.statusHandler.obtainMessage(StatusHandler.MSG_ITEM_ERROR, description));
		}
	}
}
