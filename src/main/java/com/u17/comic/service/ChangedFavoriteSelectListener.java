/*
 * Ends a ComicCheckUpdateService run. A successful query saves the result size as the update count
 * and posts a notification, and every outcome stops the service.
 */
package com.u17.comic.service;

import com.u17.comic.Config;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 有变化的收藏数记为更新数并发出通知，然后结束服务
 */
class ChangedFavoriteSelectListener implements VisitorListener<List<FavoriteListItem>> {

	private final ComicCheckUpdateService service;

	ChangedFavoriteSelectListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void onVisitFinish(List<FavoriteListItem> data, int errorCode, String errorMsg) {
		// A null list counts as 0, so a success with no data still saves and notifies zero
		// updates.
		int count = data == null ? 0 : data.size();
		if (errorCode == 0) {
			Config.getInstance().setUpdateComicCount(count);
			Config.getInstance().saveConfig(service);
			ComicCheckUpdateService.notifyComicUpdate(service, count);
		}
		service.stopSelf();
	}

	@Override
	public void onError(int errorCode, String description) {
		service.stopSelf();
	}
}
