/*
 * Flips the stored auto-brightness flag, then refreshes the panel's controls and applies
 * brightness. The config is updated before both steps so that they read the new value.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;

/**
 * 切换自动亮度，并立即应用
 */
class ComicReadLightAutoToggleListener implements View.OnClickListener {

	private final ComicReadLightPageView page;

	ComicReadLightAutoToggleListener(ComicReadLightPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		Config config = Config.getInstance();
		config.setAutoLight(!config.isAutoLight(page.getContext()));
		page.syncViewWithConfig();
		page.applyBrightness();
	}
}
