/*
 * Runnable that resumes one download by its record id, through a DownloadManager2 built from the
 * application's content resolver and package name.
 */
package com.u17.phone.receiver;

import com.u17.phone.U17Comic;
import com.u17.providers.DownloadManager2;
import com.u17.providers.downloads.DownloadInfo;

/**
 * 继续一个等待安装完成的下载任务
 */
public class DownloadRunnable implements Runnable {

	private final InstallingReceiver receiver;
	private final DownloadInfo info;

	public DownloadRunnable(InstallingReceiver receiver, DownloadInfo info) {
		this.receiver = receiver;
		this.info = info;
	}

	@Override
	public void run() {
		// With no record there is no id to resume, so the run does nothing.
		if (info == null) {
			return;
		}
		U17Comic app = U17Comic.getInstance();
		new DownloadManager2(app.getContentResolver(), app.getPackageName()).resumeDownload(info.id);
	}
}
