/*
 * When the sound recording page's fade-out animation ends, this removes the page from its parent
 * layout, so the view stays attached for the whole animation.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 淡出结束后把录音页从父布局移除
 */
class HideAnimationListener implements Animation.AnimationListener {

	private final ComicReadSoundRecordPage page;

	HideAnimationListener(ComicReadSoundRecordPage page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		page.parentLayout.removeView(page);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
