/*
 * A click on the recommend progress bar calls loadWebViewType2 on the fragment again, with no
 * other checks.
 */
package com.u17.comic.fragment;

import android.view.View;

/**
 * 推荐页读取失败后点击重新读取
 */
class ProgressBarClickListener implements View.OnClickListener {

	private final RecommendFragment fragment;

	ProgressBarClickListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadWebViewType2();
	}
}
