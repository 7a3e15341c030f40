/*
 * Plays back the last recording, ignoring taps while recording or when no recorded file exists.
 * Any previous player is released before a new one is made. If setDataSource, prepare or start
 * fails, the new player is released and the field cleared, so a later tap starts fresh.
 */
package com.u17.comic.pageview;

import android.media.MediaPlayer;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * 播放刚录好的声音
 */
class RecordActionClickListener implements View.OnClickListener {

	private final ComicReadSoundRecordPage page;

	RecordActionClickListener(ComicReadSoundRecordPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		File file = page.audioRecorder.getFile();
		if (page.recording || file == null || !file.exists()) {
			return;
		}
		if (page.mediaPlayer != null) {
			page.mediaPlayer.release();
		}
		page.mediaPlayer = new MediaPlayer();
		try {
			page.mediaPlayer.setDataSource(file.getAbsolutePath());
			page.mediaPlayer.prepare();
			page.mediaPlayer.start();
		} catch (IOException | RuntimeException e) {
			page.mediaPlayer.release();
			page.mediaPlayer = null;
		}
	}
}
