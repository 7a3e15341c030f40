package com.u17.comic.recorder;

import android.media.MediaRecorder;
import android.os.Handler;

import com.u17.comic.Config;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the LAME MP3 recorder (its native encoder is not served): records the microphone
 * with MediaRecorder (AAC) into the given file under the app's record folder. The handler gets
 * MSG_FINISH with the file when a recording stops, or MSG_ERROR when it cannot start.
 */
public class LameAudioRecord {

	public static final int MSG_FINISH = 1;
	public static final int MSG_ERROR = 2;

	private final String fileName;
	private final int sampleRate;
	private Handler handler;
	private MediaRecorder recorder;
	private File file;

	public LameAudioRecord(String fileName, int sampleRate) {
		this.fileName = fileName;
		this.sampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public File getFile() {
		return file;
	}

	public synchronized void start() {
		if (recorder != null) {
			return;
		}
		File dir = new File(ContextUtil.getSDPath() + Config.APP_ROOT + "/record");
		dir.mkdirs();
		file = new File(dir, fileName);
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			r.setAudioSamplingRate(sampleRate);
			r.setOutputFile(file.getAbsolutePath());
			r.prepare();
			r.start();
			recorder = r;
		} catch (IOException | RuntimeException e) {
			r.release();
			send(MSG_ERROR, null);
		}
	}

	/** 停止录音；正在录音时把文件交给handler */
	public synchronized void stop() {
		if (recorder == null) {
			return;
		}
		MediaRecorder r = recorder;
		recorder = null;
		boolean ok = true;
		try {
			r.stop();
		} catch (RuntimeException e) {
			ok = false;
		} finally {
			r.release();
		}
		send(ok ? MSG_FINISH : MSG_ERROR, ok ? file : null);
	}

	private void send(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
