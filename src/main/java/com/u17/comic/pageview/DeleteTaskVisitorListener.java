/*
 * Handles the result of deleting a download task. Both callbacks dismiss the progress dialog, and
 * an error shows the description or a default message.
 */
package com.u17.comic.pageview;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.VisitorListener;

/**
 * 删除下载任务后从本漫画的任务中去掉并刷新列表
 */
class DeleteTaskVisitorListener implements VisitorListener<Object> {

	private final ComicInfoDownLoadPageView page;

	DeleteTaskVisitorListener(ComicInfoDownLoadPageView page) {
		this.page = page;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		page.getActivity().dismissProgressDialog();
		// The task is removed from the manager only when the visitor returns it as data; otherwise
		// the list is just refreshed.
		if (data instanceof DownLoadTask && page.comicTaskManager != null) {
			page.comicTaskManager.deleteTask((DownLoadTask) data);
		}
		page.notifyDataChanged();
	}

	@Override
	public void onError(int errorCode, String description) {
		page.getActivity().dismissProgressDialog();
		page.getActivity().displayToast(description == null ? "删除失败" : description);
	}
}
