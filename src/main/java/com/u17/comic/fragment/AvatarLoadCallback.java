/*
 * Image loader callback for the avatar in MoreFragment. The bitmap is set only when it, the
 * ImageView and an attached fragment are all present, because the load can finish after the
 * fragment is removed.
 */
package com.u17.comic.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 头像读取完成后显示
 */
class AvatarLoadCallback implements ImageFetcher.BitmapLoadListener {

	private final MoreFragment fragment;

	AvatarLoadCallback(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		if (value != null && imageView != null && fragment.isAdded()) {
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
