/*
 * A class that cannot be instantiated. Its nested params class adds nothing to the comic image
 * loader's cache params; it only passes the context and name straight to them.
 */
package com.u17.core.imageLoader;

import android.content.Context;

/**
 * 旧核心的图片缓存参数，缓存本身由ImageFetcher使用的加载器维护
 */
public class ImageCache {

	private ImageCache() {
	}

	/**
	 * 缓存的控制参数，见com.u17.comic.imageloader.ImageCache.ImageCacheParams
	 */
	public static class ImageCacheParams extends com.u17.comic.imageloader.ImageCache.ImageCacheParams {

		public ImageCacheParams(Context context, String uniqueName) {
			super(context, uniqueName);
		}
	}
}
