/*
 * Result listener for saving hot tags to the cache. Both outcomes only write a debug log tagged
 * with HotTagPageView's simple name: success logs the error code and failure logs the description.
 */
package com.u17.comic.pageview;

import com.u17.core.ULog;
import com.u17.core.visit.VisitorListener;

/**
 * 热门标签写入缓存的结果，只记录
 */
class HotTagCacheSaveListener implements VisitorListener<Object> {

	private final HotTagPageView page;

	HotTagCacheSaveListener(HotTagPageView page) {
		this.page = page;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		ULog.d(HotTagPageView.class.getSimpleName(), "hot tag cache saved:" + errorCode);
	}

	@Override
	public void onError(int errorCode, String description) {
		ULog.d(HotTagPageView.class.getSimpleName(), "hot tag cache failed:" + description);
	}
}
