/*
 * Runs download-task control on the main looper: START loads the next task and STOP resets the
 * service. Other message codes are ignored.
 */
package com.u17.comic.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程上开始（START）或停止并切换（STOP）下载任务
 */
class EventHandler extends Handler {

	static final int START = 0;
	static final int STOP = 1;

	private final ComicLoadService service;

	EventHandler(ComicLoadService service) {
		// Because it is bound to the main looper, loadNextTask and reset run on the UI thread
		// whichever thread sends the message.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == START) {
			service.loadNextTask();
		} else if (msg.what == STOP) {
			service.reset();
		}
	}
}
