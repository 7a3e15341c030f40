package com.u17.comic.listview;

import com.u17.comic.entity.DownLoadTask;

public interface DownChapterLoadingView$OnStateButtonClickListener {
	/**
	 * Reports a state value together with the download task it concerns.
	 */
	public void onStateButtonClick(int newstate,DownLoadTask task);
}
