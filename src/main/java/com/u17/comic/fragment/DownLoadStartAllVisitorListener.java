/*
 * Receives the result of putting all download tasks back in the queue. On success it closes the
 * progress dialog, starts the download service, sets the right button to pause all, updates the
 * bottom bar and rebuilds the loading lists. On error it closes the dialog and shows the
 * description, or a default message.
 */
package com.u17.comic.fragment;

import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.util.AppUtil;
import com.u17.core.visit.VisitorListener;

/**
 * 全部任务已放回下载队列：启动下载服务，按钮改为全部暂停
 */
class DownLoadStartAllVisitorListener implements VisitorListener<Object> {

	private final DownLoadComicFragment fragment;

	DownLoadStartAllVisitorListener(DownLoadComicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		((BaseActivity) fragment.getActivity()).dismissProgressDialog();
		AppUtil.startComicLoadService(fragment.getActivity(), "start");
		// DownLoadTopBarClickListener compares this text to choose between starting and pausing
		// all tasks.
		fragment.rightButtonText = "全部暂停";
		fragment.updateTopBarText();
		((MainActivity) fragment.getActivity()).notifyBottomBar();
		if (fragment.loadingPage != null && fragment.comicInfoManager != null) {
			fragment.comicInfoManager.updateLoadingTask();
			fragment.comicInfoManager.updateWaitingTask();
			fragment.loadingPage.notifyDataChanged();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			((BaseActivity) fragment.getActivity()).dismissProgressDialog();
			((BaseActivity) fragment.getActivity()).displayToast(description == null ? "开始下载失败" : description);
		}
	}
}
