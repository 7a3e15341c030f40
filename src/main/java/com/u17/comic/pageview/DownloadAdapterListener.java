/*
 * Handles adapter events for the info page's download list. Only EVENT_DELETE with a non-null task
 * opens the page's delete confirmation; every other event code is ignored.
 */
package com.u17.comic.pageview;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.entity.DownLoadTask;

/**
 * 下载列表的事件：删除事件弹出确认框
 */
class DownloadAdapterListener implements ComicInfoDownLoadAdpater.onEventListener {

	private final ComicInfoDownLoadPageView page;

	DownloadAdapterListener(ComicInfoDownLoadPageView page) {
		this.page = page;
	}

	@Override
	public void onEvent(int eventCode, DownLoadTask downLoadTask) {
		if (eventCode == ComicInfoDownLoadAdpater.EVENT_DELETE && downLoadTask != null) {
			page.showDeleteDialog(downLoadTask);
		}
	}
}
