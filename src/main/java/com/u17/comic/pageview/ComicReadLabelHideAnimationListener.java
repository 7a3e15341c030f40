/*
 * Runs when the bookmark panel's hide animation ends. It marks the page not visible and only then
 * detaches it from its container, so the view stays on screen while it slides out.
 */
package com.u17.comic.pageview;

import android.view.animation.Animation;

/**
 * 书签列表滑出后从容器中移除
 */
class ComicReadLabelHideAnimationListener implements Animation.AnimationListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelHideAnimationListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		page.setVisible(false);
		page.container.removeView(page);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
