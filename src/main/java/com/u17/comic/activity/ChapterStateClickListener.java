/*
 * Starts every task when the header button reads "全部开始" and pauses every task for any other text,
 * so the label kept in stateButtonText decides the action.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 全部开始或全部暂停
 */
class ChapterStateClickListener implements View.OnClickListener {

	private final DownChapterActivity activity;

	ChapterStateClickListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("全部开始".equals(activity.stateButtonText)) {
			DownChapterActivity.startAllTasks(activity);
		} else {
			DownChapterActivity.pauseAllTasks(activity);
		}
	}
}
