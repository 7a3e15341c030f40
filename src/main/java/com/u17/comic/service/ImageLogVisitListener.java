/*
 * Clears the loader's batch of read records once the upload visit completes. onError is not
 * overridden here, so only completion clears the batch.
 */
package com.u17.comic.service;

import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.core.visit.VisitorListener;

/**
 * 阅读记录上传成功后丢掉这一批记录
 */
class ImageLogVisitListener implements VisitorListener<Object> {

	private final ComicLogStateService service;

	private final ImageLogLoaderVisitor loader;

	ImageLogVisitListener(ComicLogStateService service, ImageLogLoaderVisitor loader) {
		this.service = service;
		this.loader = loader;
	}

	@Override
	public void onCompleted(Object data) {
		loader.clearLogData();
	}
}
