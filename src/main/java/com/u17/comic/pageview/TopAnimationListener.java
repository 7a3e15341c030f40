/*
 * Holds the page's locked flag true for the length of the animation, setting it at the start and
 * clearing it at the end. Repeats change nothing.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 菜单栏滑入期间锁定，滑入后解锁
 */
class TopAnimationListener implements Animation.AnimationListener {

	private final ComicLocalReadUIPageView page;

	TopAnimationListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		page.locked = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		page.locked = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
