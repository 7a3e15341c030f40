/*
 * A main-looper Handler that is itself the timeout task, so start and cancel can find it with
 * removeCallbacks.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * 页面加载超时：开始加载后一定时间内没有完成时显示加载失败，可点击重试
 */
class NewsActivityHelper extends Handler implements Runnable {

	/** 超时时长，毫秒 */
	static final long LOAD_TIMEOUT = 30 * 1000;

	private final NewsActivity activity;

	NewsActivityHelper(NewsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	void startTimeout() {
		// Removing first keeps a single pending timeout and restarts the 30 second window on each
		// page start.
		removeCallbacks(this);
		postDelayed(this, LOAD_TIMEOUT);
	}

	void cancelTimeout() {
		removeCallbacks(this);
	}

	@Override
	public void run() {
		// A page finished in time or a closing activity makes a late run a no-op.
		if (!activity.pageLoaded && !activity.isFinishing()) {
			activity.webView.stopLoading();
			activity.progressBar.setProgressLoadError("页面加载超时，点击重试");
		}
	}
}
