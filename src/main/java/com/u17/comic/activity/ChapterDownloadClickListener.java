/*
 * Opens the finished-downloads screen for the same comic, passing the activity's comicInfo under
 * the "comicInfo" extra.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 打开本漫画已下载完成的章节
 */
class ChapterDownloadClickListener implements View.OnClickListener {

	private final DownChapterActivity activity;

	ChapterDownloadClickListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DownChapterComActivity.class);
		intent.putExtra("comicInfo", activity.comicInfo);
		activity.startActivity(intent);
	}
}
