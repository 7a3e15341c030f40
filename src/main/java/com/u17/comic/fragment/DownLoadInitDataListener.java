/*
 * Gives the loading page the fragment's comic info manager once the download data read reports
 * code 0.
 */
package com.u17.comic.fragment;

import com.u17.comic.U17Comic;

/**
 * 下载漫画的数据读取后交给下载中页面显示
 */
class DownLoadInitDataListener implements U17Comic.TaskResultCallBack {

	private final DownLoadComicFragment fragment;

	DownLoadInitDataListener(DownLoadComicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskResult(int code, String msg) {
		// Dropped when the fragment is detached or the page is not built yet.
		if (!fragment.isAdded() || fragment.loadingPage == null) {
			return;
		}
		if (code == 0) {
			fragment.loadingPage.setComicInfoManager(fragment.comicInfoManager);
		}
	}
}
