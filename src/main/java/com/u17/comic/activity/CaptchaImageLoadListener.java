/*
 * Shows a loaded captcha image on the login screen, skipping it when the bitmap or view is missing
 * or the screen is finishing; progress and start events are ignored.
 */
package com.u17.comic.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 验证码图片读取完成后显示
 */
class CaptchaImageLoadListener implements ImageFetcher.BitmapLoadListener {

	private final U17LoginActivity activity;

	CaptchaImageLoadListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		// Without the finishing check a slow load could update a view of a closing activity.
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
