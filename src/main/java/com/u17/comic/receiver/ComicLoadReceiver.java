/*
 * Turns download broadcasts into calls on one LoadListener. The callback is chosen by comparing
 * the action with string resources, so senders must build their actions from the same resources.
 */
package com.u17.comic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.R;
import com.u17.comic.entity.DownLoadTask;

/**
 * 接收下载服务的广播（开始、进度、暂停、出错、完成，附带任务"task"，出错时附带"msg"），转给监听
 */
public class ComicLoadReceiver extends BroadcastReceiver {

	private LoadListener listener;

	/**
	 * Keeps a single listener: a new one replaces the old, and null makes onReceive drop every
	 * broadcast.
	 */
	public void setLoadListner(LoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A broadcast with no listener, extras, action or task is ignored silently, and so is an
		// action that matches none of the five resources.
		if (listener == null || bundle == null || intent.getAction() == null) {
			return;
		}
		DownLoadTask task = (DownLoadTask) bundle.getSerializable("task");
		if (task == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals(context.getString(R.string.download_start_action))) {
			listener.onLoadStart(task);
		} else if (action.equals(context.getString(R.string.download_process_action))) {
			listener.onLoadProcess(task);
		} else if (action.equals(context.getString(R.string.download_pause_action))) {
			listener.onLoadPause(task);
		} else if (action.equals(context.getString(R.string.download_error_action))) {
			// When msg is absent, the listener receives null as the message.
			listener.onLoadError(task, bundle.getString("msg"));
		} else if (action.equals(context.getString(R.string.download_finish_action))) {
			listener.onLoadCompelete(task);
		}
	}

	public interface LoadListener {

		void onLoadStart(DownLoadTask task);

		void onLoadProcess(DownLoadTask task);

		void onLoadPause(DownLoadTask task);

		void onLoadError(DownLoadTask task, String message);

		void onLoadCompelete(DownLoadTask task);
	}
}
