package com.u17.comic.listview;

import android.view.View;

import com.u17.comic.entity.DownLoadTask;

/**
 * Called with a view and the download task it concerns.
 */
public interface DownChapterLoadedView$OnEditBtnClickListener {
	public void onEditBtnClick(View v,DownLoadTask task);
}
