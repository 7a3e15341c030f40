/*
 * When the show animation starts, zeroes the page's elapsed seconds and resets the time text to
 * 0", so each showing starts counting from zero.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 淡入开始时清零录音时间
 */
class ShowAnimationListener implements Animation.AnimationListener {

	private final ComicReadSoundRecordPage page;

	ShowAnimationListener(ComicReadSoundRecordPage page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		page.elapsedSeconds = 0;
		page.timeText.setText("0\"");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
