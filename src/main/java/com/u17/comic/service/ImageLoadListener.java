/*
 * Reports one page's download outcome to the status handler. A non-null result counts as a loaded
 * item, and an error carries its description as an item error.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;

/**
 * 一页图片下载完成或出错；取消时（结果为null）不做处理
 */
class ImageLoadListener implements VisitorListener<Object> {

	private final ComicLoadService service;

	/** imageId：这一页的id，结果的处理与它无关 */
	ImageLoadListener(ComicLoadService service, int imageId) {
		this.service = service;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		// A null result sends no message, so loadedCount and progress stay unchanged.
		if (data != null) {
			service.statusHandler.sendEmptyMessage(StatusHandler.MSG_ITEM_LOADED);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		service.statusHandler.sendMessage(service.statusHandler.obtainMessage(StatusHandler.MSG_ITEM_ERROR, description));
	}
}
