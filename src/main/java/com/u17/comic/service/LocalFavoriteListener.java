/*
 * Clears the loader's batch of read records once the visit completes. Only onCompleted is
 * overridden, so completion alone clears the batch.
 */
package com.u17.comic.service;

import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.core.visit.VisitorListener;

/**
 * 阅读记录上传成功后丢掉这一批记录
 */
class LocalFavoriteListener implements VisitorListener<Object> {

	private final ComicLogService service;

	private final ImageLogLoaderVisitor loader;

	LocalFavoriteListener(ComicLogService service, ImageLogLoaderVisitor loader) {
		this.service = service;
		this.loader = loader;
	}

	@Override
	public void onCompleted(Object data) {
		loader.clearLogData();
	}
}
