/*
 * Image loader callback for CommentListAdapter. A finished avatar bitmap is set on its ImageView.
 * A null bitmap or view, load start and progress all leave the view as it is.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 评论者头像读取完成后显示
 */
class CommentAvatarLoadCallback implements ImageFetcher.BitmapLoadListener {

	private final CommentListAdapter adapter;

	CommentAvatarLoadCallback(CommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		if (value != null && imageView != null) {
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
