/*
 * Receives the locally stored comic detail for a load task and picks the next step. With no stored
 * detail it fetches the info from the network, otherwise it looks up chapter info. Errors reach
 * the status handler as item errors.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.ComicDetail;

/**
 * 本地的漫画信息：没有时从网络读取，有时接着查章节信息
 */
class ComicInfoListener implements VisitorListener<ComicDetail> {

	private final ComicLoadService service;
	private final int taskId;

	ComicInfoListener(ComicLoadService service, int taskId) {
		this.service = service;
		this.taskId = taskId;
	}

	@Override
	public void onVisitFinish(ComicDetail detail, int errorCode, String errorMsg) {
		// Drops results from a task that has since been replaced, and results that arrive while
		// the SD card is unavailable.
		if (ComicLoadService.isTaskChanged(service, taskId) || ComicLoadService.isSDCardUnavailable(service)) {
			return;
		}
		if (detail == null) {
			ComicLoadService.loadComicInfo(service);
		} else {
			ComicLoadService.searchChapterInfo(service);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!ComicLoadService.isTaskChanged(service, taskId)) {
			service.statusHandler.sendMessage(service.statusHandler.obtainMessage(StatusHandler.MSG_ITEM_ERROR, description));
		}
	}
}
