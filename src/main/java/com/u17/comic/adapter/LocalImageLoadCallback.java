/*
 * Delivers local page images for ComicLocalImageAdapter. The result goes to the
 * ComicLocalImageContainerView that holds the ImageView. That container either takes the bitmap
 * and ends loading as successful, or ends loading with an error text.
 */
package com.u17.comic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewParent;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.ui.read.ComicLocalImageContainerView;

/**
 * 本地图片读取完成后交给所在的页面容器显示；失败时容器显示错误
 */
class LocalImageLoadCallback implements ImageFetcher.BitmapLoadListener {

	private final ComicLocalImageAdapter adapter;

	LocalImageLoadCallback(ComicLocalImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void loadComplete(String key, BitmapDrawable value, ImageView imageView, int code, boolean fromCache) {
		if (imageView == null) {
			return;
		}
		ViewParent parent = imageView.getParent();
		// An ImageView that is not inside such a container is ignored, so no loading state is
		// ended for it here.
		if (!(parent instanceof ComicLocalImageContainerView)) {
			return;
		}
		ComicLocalImageContainerView container = (ComicLocalImageContainerView) parent;
		// A drawable that has no bitmap counts as a failure, just like a null drawable.
		if (value != null && value.getBitmap() != null) {
			container.setComicImageData(value.getBitmap());
			container.endLoad(true, null);
		} else {
			container.endLoad(false, "图片读取失败");
		}
	}

	@Override
	public void loadUpdateProgress(int progress, String cacheKey) {
	}

	@Override
	public void loadStart(ImageView imageView) {
	}
}
