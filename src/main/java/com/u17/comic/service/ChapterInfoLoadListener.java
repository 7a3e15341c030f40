/*
 * Handles the network chapter-info reply for ComicLoadService: it stores the detail as
 * currentChapter and starts loading images, or reports an item error.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.ChapterDetail;

/**
 * 从网络读到章节信息后开始下载图片和吐槽
 */
class ChapterInfoLoadListener implements VisitorListener<ChapterDetail> {

	private final ComicLoadService service;

	ChapterInfoLoadListener(ComicLoadService service) {
		this.service = service;
	}

	@Override
	public void onVisitFinish(ChapterDetail detail, int errorCode, String errorMsg) {
		// A null currentTask means the task was cleared meanwhile, so the reply is dropped. A null
		// detail also stops here, with no error sent.
		if (service.currentTask == null || detail == null) {
			return;
		}
		service.currentChapter = detail;
		ComicLoadService.loadChapterImages(service);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (service.currentTask != null) {
			// Falls back to a fixed message when no description is given.
			service.statusHandler.sendMessage(service.statusHandler.obtainMessage(StatusHandler.MSG_ITEM_ERROR,
					description == null ? "章节信息下载失败" : description));
		}
	}
}
