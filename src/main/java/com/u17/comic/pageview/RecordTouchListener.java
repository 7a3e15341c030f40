/*
 * Ends a recording when the finger lifts or the gesture is cancelled, undoing what the long-press
 * listener set.
 */
package com.u17.comic.pageview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 松开手指结束录音
 */
class RecordTouchListener implements View.OnTouchListener {

	private final ComicReadSoundRecordPage page;

	RecordTouchListener(ComicReadSoundRecordPage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && page.recording) {
			page.recording = false;
			page.locked = false;
			if (page.recordTimer != null) {
				page.recordTimer.cancel();
				page.recordTimer = null;
			}
			page.audioRecorder.stop();
		}
		// Returning false leaves the event unconsumed, so the view still handles it and can detect
		// the long press.
		return false;
	}
}
