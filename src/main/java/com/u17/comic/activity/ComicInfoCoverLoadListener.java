package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 漫画详情的封面读取完成后显示；失败时保留默认封面
 */
class ComicInfoCoverLoadListener implements ImageFetcher.BitmapLoadListener {

	/**
	 * The activity is held so loads that finish after it closes are dropped.
	 */
	private final ComicInfoActivity activity;

	ComicInfoCoverLoadListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		if (activity.isFinishing()) {
			return;
		}
		// A drawable whose bitmap is null counts as a failure too, so the view keeps whatever
		// cover it already shows.
		if (value != null && value.getBitmap() != null && imageView != null) {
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
