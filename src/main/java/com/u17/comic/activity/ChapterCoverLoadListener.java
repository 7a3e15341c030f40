/*
 * Puts a loaded cover into its ImageView for any BaseActivity; progress and start events are
 * ignored.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 漫画封面读取完成后显示
 */
class ChapterCoverLoadListener implements ImageFetcher.BitmapLoadListener {

	private final BaseActivity activity;

	ChapterCoverLoadListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		// A null drawable, a null view or a finishing activity leaves the view's current image as
		// it is.
		if (value != null && imageView != null && !activity.isFinishing()) {
			imageView.setImageDrawable(value);
		}
	}

	@Override
	public void loadUpdateProgress(int progress, String cacheKey) {
	}

	@Override
	public void loadStart(ImageView imageView) {
	}
}
