/*
 * Seek bar handler for manual brightness. Only changes made by the user are saved to Config and
 * applied, so progress set from code does not write back or re-apply brightness.
 */
package com.u17.comic.pageview;

import android.widget.SeekBar;

import com.u17.comic.Config;

/**
 * 拖动亮度条时保存并应用手动亮度
 */
class ComicReadLightSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final ComicReadLightPageView page;

	ComicReadLightSeekBarListener(ComicReadLightPageView page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			Config.getInstance().setReadLightValue(progress);
			page.applyBrightness();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
