/*
 * Handles the result of saving a new download task from the chapter list. On success it starts
 * ComicLoadService with OP_START and refreshes the list. On failure it shows the description or a
 * default message as a toast.
 */
package com.u17.comic.pageview;

import android.widget.Toast;

import com.u17.comic.service.ComicLoadService;
import com.u17.comic.util.AppUtil;
import com.u17.core.visit.VisitorListener;

/**
 * 下载任务保存后启动下载服务；失败时提示
 */
class NewDownTaskListener implements VisitorListener<Object> {

	private final CominInfoChapterListPageView page;

	NewDownTaskListener(CominInfoChapterListPageView page) {
		this.page = page;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		AppUtil.startComicLoadService(page.getContext(), ComicLoadService.OP_START);
		page.notifyDataChanged();
	}

	@Override
	public void onError(int errorCode, String description) {
		Toast.makeText(page.getContext(), description == null ? "添加下载任务失败" : description,
				Toast.LENGTH_SHORT).show();
	}
}
