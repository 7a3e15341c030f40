/*
 * Listener for saving read records; it overrides no VisitorListener callbacks, so completion needs
 * no handling here.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;

/**
 * 阅读记录保存完成，不需要界面处理
 */
class ReadRecordVisitListener implements VisitorListener<Object> {

	private final ComicLogStateService service;

	ReadRecordVisitListener(ComicLogStateService service) {
		this.service = service;
	}
}
