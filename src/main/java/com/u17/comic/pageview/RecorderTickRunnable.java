/*
 * Shows the page's elapsed seconds in its time text as a number with a trailing double quote, for
 * example 5".
 */
package com.u17.comic.pageview;

/**
 * 每秒在界面线程上显示已录制的秒数
 */
class RecorderTickRunnable implements Runnable {

	private final ComicReadSoundRecordPage.RecoderTimerTask task;

	RecorderTickRunnable(ComicReadSoundRecordPage.RecoderTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.page.timeText.setText(task.page.elapsedSeconds + "\"");
	}
}
