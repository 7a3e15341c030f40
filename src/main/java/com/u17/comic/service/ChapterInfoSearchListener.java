/*
 * Checks the locally stored chapter info for ComicLoadService's current task. Complete info is
 * used directly; otherwise the info is fetched from the network.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.ChapterDetail;

/**
 * 本地的章节信息：没有时从网络读取，有时开始下载图片和吐槽
 */
class ChapterInfoSearchListener implements VisitorListener<ChapterDetail> {

	private final ComicLoadService service;

	ChapterInfoSearchListener(ComicLoadService service) {
		this.service = service;
	}

	@Override
	public void onVisitFinish(ChapterDetail detail, int errorCode, String errorMsg) {
		if (service.currentTask == null) {
			return;
		}
		// A missing detail, a read error, or an absent or empty image list all make the local copy
		// unusable, so loadChapterInfo fetches it instead.
		if (detail == null || detail.isReadError() || detail.getImages() == null || detail.getImages().isEmpty()) {
			ComicLoadService.loadChapterInfo(service);
		} else {
			service.currentChapter = detail;
			ComicLoadService.loadChapterImages(service);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		// A failed local lookup also falls back to the network instead of failing the task.
		if (service.currentTask != null) {
			ComicLoadService.loadChapterInfo(service);
		}
	}
}
