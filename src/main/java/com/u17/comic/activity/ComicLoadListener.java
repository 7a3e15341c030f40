/*
 * Forwards each download broadcast from ComicLoadReceiver unchanged to the matching onLoad method
 * of a BaseActivity. Any screen built on BaseActivity can then react to task start, progress,
 * pause, error and completion by overriding those methods.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.receiver.ComicLoadReceiver;

/**
 * 把下载广播交给界面的onLoadXxx方法
 */
class ComicLoadListener implements ComicLoadReceiver.LoadListener {

	private final BaseActivity activity;

	ComicLoadListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart(DownLoadTask task) {
		activity.onLoadStart(task);
	}

	@Override
	public void onLoadProcess(DownLoadTask task) {
		activity.onLoadProcess(task);
	}

	@Override
	public void onLoadPause(DownLoadTask task) {
		activity.onLoadPause(task);
	}

	@Override
	public void onLoadError(DownLoadTask task, String message) {
		activity.onLoadError(task, message);
	}

	@Override
	public void onLoadCompelete(DownLoadTask task) {
		activity.onLoadCompelete(task);
	}
}
