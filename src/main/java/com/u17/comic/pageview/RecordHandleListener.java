/*
 * Receives the recorder's messages on the main looper, so the dialog and toast run on the UI
 * thread. Messages that arrive once the activity is finishing are dropped.
 */
package com.u17.comic.pageview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.u17.comic.recorder.LameAudioRecord;
import com.u17.comic.util.AppUtil;

import java.io.File;

/**
 * 录音器的结果：录好后询问是否上传，出错时提示
 */
class RecordHandleListener extends Handler {

	private final ComicReadSoundRecordPage page;

	RecordHandleListener(ComicReadSoundRecordPage page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (page.activity.isFinishing()) {
			return;
		}
		// A finish only counts when the payload is a File. Flags are not reset here; only the
		// error branch clears them.
		if (msg.what == LameAudioRecord.MSG_FINISH && msg.obj instanceof File) {
			AppUtil.showUploadSoundDialog(page.activity, "语音吐槽", "录音完成，是否上传？", 0,
					page.uploadListener, (File) msg.obj);
		} else if (msg.what == LameAudioRecord.MSG_ERROR) {
			page.recording = false;
			page.locked = false;
			Toast.makeText(page.activity, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}
}
