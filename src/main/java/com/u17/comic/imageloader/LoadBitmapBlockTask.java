/*
 * Loads one image into the caches without a view, for preloading. It returns at once if the key is
 * null, the fetcher is exiting, or the image is already in memory. Otherwise it tries the local
 * file cache and then a download.
 */
package com.u17.comic.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.u17.core.cache.FileCache;

/**
 * 预先读取一张图片放入内存缓存（本地文件缓存中没有时下载）
 */
class LoadBitmapBlockTask extends AsyncTask<Void, Void, Void> {

	private final String key;

	private final FileCache localCacheFile;

	LoadBitmapBlockTask(String key, FileCache localCacheFile) {
		this.key = key;
		this.localCacheFile = localCacheFile;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ImageFetcher fetcher = ImageFetcher.getInstance(null);
		// Only the memory cache is checked here; the disk cache is not consulted before the file
		// cache and the network.
		if (key == null || fetcher.exitTasksEarly || fetcher.imageCache.getBitmapFromMemCache(key) != null) {
			return null;
		}
		Bitmap bitmap = localCacheFile == null ? null : fetcher.getAndBitmapFromFileCache(localCacheFile, key);
		if (bitmap == null) {
			// With a null task, the download reports no progress and cannot be stopped by
			// cancellation.
			byte[] bytes = ImageWorker.download(key, localCacheFile, null);
			bitmap = bytes == null ? null : fetcher.decodeBitmapFromBytes(bytes);
		}
		if (bitmap != null) {
			// Stores the image in both memory and disk caches, whatever the fetcher's cacheable
			// flag is.
			fetcher.imageCache.addBitmapToCache(key, new BitmapDrawable(fetcher.resources, bitmap));
		}
		return null;
	}
}
