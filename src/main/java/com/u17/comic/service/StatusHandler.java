/*
 * Applies download status messages to the service's current task on the main looper. Storage
 * problems and errors pause the task and reset the service. A loaded item raises loadedCount and
 * broadcasts either progress or completion. A chapter-complete message marks the task done in the
 * download manager. Messages that arrive with no current task are discarded.
 */
package com.u17.comic.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.u17.comic.entity.DownLoadTask;

/**
 * 下载服务的状态消息：1 没有SD卡，2 SD卡空间不足（都暂停当前任务），3 一张图片或一页吐槽下载完成，
 * 4 下载出错（obj为错误信息，暂停当前任务），6 当前章节已没有要下载的内容
 */
class StatusHandler extends Handler {

	static final int MSG_NO_SDCARD = 1;
	static final int MSG_NO_SPACE = 2;
	static final int MSG_ITEM_LOADED = 3;
	static final int MSG_ITEM_ERROR = 4;
	static final int MSG_CHAPTER_COMPLETE = 6;

	private final ComicLoadService service;

	StatusHandler(ComicLoadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// The task is read once so that every branch works on the same task.
		DownLoadTask task = service.currentTask;
		if (task == null) {
			return;
		}
		switch (msg.what) {
			case MSG_NO_SDCARD:
				ComicLoadService.pauseTask(service, task, "没有SD卡");
				service.reset();
				break;
			case MSG_NO_SPACE:
				ComicLoadService.pauseTask(service, task, "SD卡空间不足");
				service.reset();
				break;
			case MSG_ITEM_LOADED:
				service.loadedCount++;
				// getLoadState is boxed, and the null check avoids unboxing null. State 1 is the
				// value MSG_CHAPTER_COMPLETE sets, so an item loaded after that point broadcasts
				// completion instead of progress.
				if (task.getLoadState() != null && task.getLoadState() == 1) {
					ComicLoadService.broadcastTaskComplete(service, task);
					service.reset();
				} else {
					ComicLoadService.broadcastTaskProgress(service, task);
				}
				break;
			case MSG_ITEM_ERROR:
				// A null obj falls back to a generic failure text.
				ComicLoadService.pauseTask(service, task, msg.obj == null ? "下载失败" : msg.obj.toString());
				service.reset();
				break;
			case MSG_CHAPTER_COMPLETE:
				task.setLoadState(1);
				service.downloadManager.taskLoadCom(task);
				ComicLoadService.broadcastTaskComplete(service, task);
				service.reset();
				break;
			default:
				break;
		}
	}
}
