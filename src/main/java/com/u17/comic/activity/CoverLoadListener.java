/*
 * Tracks the cover load for the cover screen. Start shows the progress bar and progress updates
 * set its percent. On completion the bitmap is either kept and shown, or the bar becomes a
 * tap-to-retry error.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 封面读取完成：显示并记下图片；失败时进度区域显示错误，可点击重试
 */
class CoverLoadListener implements ImageFetcher.BitmapLoadListener {

	private final CoverActivity activity;

	CoverLoadListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		if (activity.isFinishing()) {
			return;
		}
		if (value != null && value.getBitmap() != null) {
			// Storing the bitmap enables the save, album and wallpaper actions and makes the retry
			// tap do nothing.
			activity.bitmap = value.getBitmap();
			if (imageView != null) {
				imageView.setImageDrawable(value);
			}
			activity.progressBar.setVisibility(View.GONE);
		} else {
			// A null drawable or bitmap leaves activity.bitmap null, which lets
			// CoverProgressClickListener reload.
			activity.progressBar.setProgressLoadError("封面加载失败，点击重试");
		}
	}

	@Override
	public void loadUpdateProgress(int progress, String cacheKey) {
		activity.progressBar.setPercent(progress);
	}

	@Override
	public void loadStart(ImageView imageView) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
