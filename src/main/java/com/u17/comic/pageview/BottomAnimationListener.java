/*
 * While the menu bars slide out, holds the page locked; when the animation ends, hides both bars,
 * removes the page from its container and unlocks it.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.view.animation.Animation;

/**
 * 菜单栏滑出期间锁定，滑出后隐藏并从容器移除
 */
class BottomAnimationListener implements Animation.AnimationListener {

	private final ComicLocalReadUIPageView page;

	BottomAnimationListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		page.locked = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		page.topBar.setVisibility(View.GONE);
		page.bottomBar.setVisibility(View.GONE);
		page.container.removeView(page);
		// locked stays true until the page is out of its container, so anything that checks it
		// waits for the removal.
		page.locked = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
