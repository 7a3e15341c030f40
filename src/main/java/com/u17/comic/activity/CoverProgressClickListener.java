package com.u17.comic.activity;

import android.view.View;

/**
 * 封面加载失败时点击进度区域重新加载
 */
class CoverProgressClickListener implements View.OnClickListener {

	private final CoverActivity activity;

	CoverProgressClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A loaded bitmap means nothing failed, so taps are ignored; otherwise the bar is reset
		// before the reload starts.
		if (activity.bitmap == null) {
			activity.progressBar.reset();
			activity.loadCover();
		}
	}
}
