/*
 * Main-looper handler that refreshes the chapter list view only for the refresh message, and skips
 * it when the activity is finishing or the view does not exist yet.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息80003：刷新章节目录的显示
 */
class RefreshHandler extends Handler {

	static final int MSG_REFRESH_CHAPTER = 80003;

	private final AuthorityReadActivity activity;

	RefreshHandler(AuthorityReadActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_REFRESH_CHAPTER && !activity.isFinishing() && activity.chapterListPageView != null) {
			activity.chapterListPageView.notifyDataChanged();
		}
	}
}
