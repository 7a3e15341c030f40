/*
 * Handles the query of all favorites for the update check. A non-empty list read with error code 0
 * is sent to the server for update checking. An empty or null list, a nonzero code or an error
 * stops the service.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 读到全部收藏后提交服务器检查更新；没有收藏时结束服务
 */
class FavoriteSelectListener implements VisitorListener<List<FavoriteListItem>> {

	private final ComicCheckUpdateService service;

	FavoriteSelectListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void onVisitFinish(List<FavoriteListItem> data, int errorCode, String errorMsg) {
		if (errorCode == 0 && !DataTypeUtils.isEmpty(data)) {
			ComicCheckUpdateService.requestComicUpdate(service, data);
		} else {
			service.stopSelf();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		service.stopSelf();
	}
}
