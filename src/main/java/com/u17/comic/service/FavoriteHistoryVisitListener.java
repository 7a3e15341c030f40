/*
 * Listener for a log-state visit that overrides no VisitorListener callbacks, so completion needs
 * no handling here.
 */
package com.u17.comic.service;

import com.u17.core.visit.VisitorListener;

/**
 * 阅读历史保存完成，不需要界面处理
 */
class FavoriteHistoryVisitListener implements VisitorListener<Object> {

	private final ComicLogStateService service;

	FavoriteHistoryVisitListener(ComicLogStateService service) {
		this.service = service;
	}
}
