/*
 * On long press, starts a recording: it sets the page's recording and locked flags, zeroes the
 * elapsed seconds, starts the recorder and schedules a timer task every 1000 ms, starting at once.
 */
package com.u17.comic.pageview;

import android.view.View;

import java.util.Timer;

/**
 * 长按开始录音：锁住页面，计时开始
 */
class RecordLongClickListener implements View.OnLongClickListener {

	private final ComicReadSoundRecordPage page;

	RecordLongClickListener(ComicReadSoundRecordPage page) {
		this.page = page;
	}

	@Override
	public boolean onLongClick(View v) {
		if (page.recording) {
			return true;
		}
		page.recording = true;
		page.locked = true;
		page.elapsedSeconds = 0;
		page.audioRecorder.start();
		page.recordTimer = new Timer();
		page.recordTimer.schedule(new ComicReadSoundRecordPage.RecoderTimerTask(page), 0, 1000);
		return true;
	}
}
