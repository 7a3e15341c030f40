/*
 * Keeps the page text in step while the user drags the bar; programmatic progress changes leave it
 * alone. On release, it asks the page's change-page listener, when set, to go to the bar's
 * position.
 */
package com.u17.comic.pageview;

import android.widget.SeekBar;

/**
 * 拖动进度条时更新页码，松手后翻到该页
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final ComicLocalReadUIPageView page;

	SeekBarListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			page.updatePageText(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (page.changePageListener != null) {
			page.changePageListener.onChangePage(seekBar.getProgress());
		}
	}
}
