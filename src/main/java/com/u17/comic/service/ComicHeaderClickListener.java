/*
 * Listener for a log-service visit that overrides no VisitorListener callbacks, so a finished
 * visit needs no handling here.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;

/**
 * 阅读历史保存完成，不需要界面处理
 */
class ComicHeaderClickListener implements VisitorListener<Object> {

	private final ComicLogService service;

	ComicHeaderClickListener(ComicLogService service) {
		this.service = service;
	}
}
