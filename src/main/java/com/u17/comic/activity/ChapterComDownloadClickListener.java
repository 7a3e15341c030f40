/*
 * Opens the in-progress downloads screen for the same comic. It passes the activity's comicInfo
 * under the "comicInfo" extra, the same key ChapterDownloadClickListener uses for the opposite
 * direction.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 打开本漫画下载中的章节
 */
class ChapterComDownloadClickListener implements View.OnClickListener {

	private final DownChapterComActivity activity;

	ChapterComDownloadClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DownChapterActivity.class);
		intent.putExtra("comicInfo", activity.comicInfo);
		activity.startActivity(intent);
	}
}
