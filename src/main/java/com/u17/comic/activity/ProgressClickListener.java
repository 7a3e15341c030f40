/*
 * Retry tap on the detail screen's progress area: taps do nothing once data has loaded, otherwise
 * the network load restarts.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 漫画详情加载失败时点击进度区域重新从网络加载
 */
class ProgressClickListener implements View.OnClickListener {

	private final ComicInfoActivity activity;

	ProgressClickListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.dataLoaded) {
			activity.fallbackToNetwork();
		}
	}
}
