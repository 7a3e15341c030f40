/*
 * Opens the cover viewer with a cover URL and the comic's name once the detail has loaded.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.u17.phone.model.ComicDetail;

/**
 * 点击封面打开封面大图（有大图地址时用大图）
 */
class CoverClickListener implements View.OnClickListener {

	private final ComicInfoActivity activity;

	CoverClickListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ComicDetail detail = activity.comicDetail;
		// Taps before the detail arrives do nothing.
		if (!activity.dataLoaded || detail == null) {
			return;
		}
		// The big cover is used unless its URL is empty; an empty big cover with a normal cover
		// URL opens the normal one.
		String url = TextUtils.isEmpty(detail.getBigCover()) ? detail.getCover() : detail.getBigCover();
		Intent intent = new Intent(activity, CoverActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", detail.getName());
		activity.startActivity(intent);
	}
}
