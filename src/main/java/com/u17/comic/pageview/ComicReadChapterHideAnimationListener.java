/*
 * When the panel's hide animation ends, marks the page invisible and removes it from its
 * container; start and repeat are ignored.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 面板滑出后把页面从容器中移除
 */
class ComicReadChapterHideAnimationListener implements Animation.AnimationListener {

	private final ComicReadChapterPageView page;

	ComicReadChapterHideAnimationListener(ComicReadChapterPageView page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility is set first, so the page is already hidden when it leaves the container.
		page.setVisible(false);
		page.container.removeView(page);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
