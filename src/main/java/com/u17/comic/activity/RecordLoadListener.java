/*
 * Stores the loaded reading record only when the result is a ReadRecordItem; other data and errors
 * leave latestRecord unchanged.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.ReadRecordItem;
import com.u17.core.visit.VisitorListener;

/**
 * 读出本漫画的阅读记录，存为latestRecord：开始阅读时从记录的章节继续
 */
class RecordLoadListener implements VisitorListener<Object> {

	private final ComicInfoActivity activity;

	RecordLoadListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (data instanceof ReadRecordItem) {
			activity.latestRecord = (ReadRecordItem) data;
		}
	}

	@Override
	public void onError(int errorCode, String description) {
	}
}
