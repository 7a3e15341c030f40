/*
 * Matches package-install broadcasts against downloads registered earlier with addPendingTask,
 * keyed by package name. It runs a DownloadRunnable for the matched entry on a new thread and adds
 * the package to the app's installed set.
 */
package com.u17.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.u17.phone.U17Comic;
import com.u17.providers.downloads.DownloadInfo;

import java.util.HashMap;

public class InstallingReceiver extends BroadcastReceiver {

	/**
	 * Static and shared; onReceive removes each entry, so a registration is used at most once, and
	 * an install with no registration passes null info.
	 */
	static HashMap<String,DownloadInfo> pendingTasks = new HashMap<String,DownloadInfo>();

	public static void addPendingTask(String packagename, DownloadInfo info) {
		pendingTasks.put(packagename, info);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String packageName = intent.getDataString();

		// The data string has the form "package:<name>", so dropping its first 8 characters turns
		// "package:com.example.game" into "com.example.game".
		packageName = packageName.substring(8);
		DownloadInfo info = pendingTasks.remove(packageName);
		// 创建并启动线程
		 new Thread(new DownloadRunnable(this,info)).start();
		// 把安装上的游戏包名添加到集合中
		U17Comic.installedPackages.add(packageName);
	}

}
