package com.u17.comic.listview;

import android.view.View;

import com.u17.comic.model.LoadViewComicInfo;

public interface DownComicLoadedView$OnEditBtnClickListener {
	/**
	 * Called with a view and the comic info it concerns.
	 */
	public void onEditBtnClick(View v,LoadViewComicInfo info);
}
