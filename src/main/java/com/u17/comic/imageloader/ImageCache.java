/*
 * Keeps decoded images in a byte-limited memory cache and compressed copies in a count-limited
 * disk cache, behind one shared instance. getInstance creates it with default parameters, but
 * neither cache exists until init runs: before that, the get methods return null and adds do
 * nothing. Writes go to memory first and then to disk as bytes compressed with the parameters'
 * format and quality, while disk reads decode those bytes back into a Bitmap. The disk cache can
 * be flushed, closed and reopened separately, while each init call replaces the memory cache.
 */
package com.u17.comic.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.u17.core.ULog;
import com.u17.core.cache.DiskSimpleLruCache;
import com.u17.utils.MD5KeyMaker;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片缓存：内存中的LruCache（按字节数淘汰）与硬盘上的LRU文件缓存（压缩后的图片）
 */
public class ImageCache {

	private static final String TAG = ImageCache.class.getSimpleName();

	/** 硬盘缓存最多保存的图片数 */
	private static final int DISK_CACHE_COUNT = 300;

	/**
	 * Created on the first getInstance call; later calls reuse it and ignore their context.
	 */
	private static ImageCache instance = null;

	/**
	 * Read by init and by disk writes; changing it takes effect only at the next init, or, for
	 * disk writes, at the next add.
	 */
	private ImageCacheParams params;

	private LruCache<String, BitmapDrawable> memoryCache;

	private DiskSimpleLruCache diskCache;

	/** 下载时是否回报进度 */
	private boolean publishProgress = false;

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
			// The context's cache directory gives the default disk cache folder; a null context
			// means the disk cache never opens.
			instance.params = new ImageCacheParams(context, "lrucache");
		}
		return instance;
	}

	public void setImageCacheParams(ImageCacheParams params) {
		this.params = params;
	}

	public void setIsPublishProgress(boolean publishProgress) {
		this.publishProgress = publishProgress;
	}

	public boolean isPublishProgress() {
		return publishProgress;
	}

	/**
	 * 按当前参数重建内存缓存，并按需打开硬盘缓存
	 */
	public synchronized void init() {
		// Each init builds a new memory cache, so any images cached before are dropped.
		if (params.memoryCacheEnabled) {
			memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					Bitmap bitmap = value.getBitmap();
					return bitmap == null ? 1 : bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		} else {
			memoryCache = null;
		}
		// The disk cache is opened only if it is not already open, so repeated init calls keep the
		// same disk cache.
		initLruDiskCacheInternal();
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		// Not synchronized: it reads through the memory cache, whose own locking covers the
		// lookup.
		return memoryCache == null || key == null ? null : memoryCache.get(key);
	}

	/**
	 * 硬盘缓存中的图片，没有时返回null
	 */
	public synchronized Bitmap getBitmapFromDiskCache(String key) {
		if (diskCache == null || key == null) {
			return null;
		}
		byte[] data = (byte[]) diskCache.get(key);
		// Entries are stored as compressed bytes, so each hit is decoded into a new Bitmap.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 放入内存缓存，并按参数的格式与质量压缩后放入硬盘缓存
	 */
	public void addBitmapToCache(String key, BitmapDrawable value) {
		if (key == null || value == null) {
			return;
		}
		// An existing memory entry is kept, not replaced, so the first image stored under a key
		// stays.
		if (memoryCache != null && memoryCache.get(key) == null) {
			memoryCache.put(key, value);
		}
		// Only the disk part is locked, since checking for an entry and then writing it must not
		// interleave with another writer for the same key.
		synchronized (this) {
			if (diskCache != null && !diskCache.isExist(key) && value.getBitmap() != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// If compression fails, nothing is written to disk, while the memory entry stays.
				if (value.getBitmap().compress(params.compressFormat, params.compressQuality, out)) {
					diskCache.put(key, out.toByteArray());
				}
			}
		}
	}

	public synchronized void initLruDiskCacheInternal() {
		// It opens only when enabled, not already open and with a directory; a directory that
		// cannot be created is logged and leaves the disk cache closed.
		if (params.diskCacheEnabled && diskCache == null && params.diskCacheDir != null) {
			File dir = params.diskCacheDir;
			if (dir.exists() || dir.mkdirs()) {
				// At most 300 images are kept, under MD5-derived file names in the given folder.
				diskCache = new DiskSimpleLruCache(dir.getAbsolutePath() + "/", DISK_CACHE_COUNT, true, new MD5KeyMaker());
			} else {
				ULog.e(TAG, "disk cache dir can not create:" + dir);
			}
		}
	}

	public synchronized void flushLruDiskCacheInternal() {
		if (diskCache != null) {
			diskCache.notifyDataChanged();
		}
	}

	public synchronized void closeLruDiskCacheInternal() {
		// Pending changes are flushed before the reference is dropped; a later
		// initLruDiskCacheInternal can reopen it.
		flushLruDiskCacheInternal();
		diskCache = null;
	}

	public synchronized void clearLruDiskCacheInternal() {
		if (diskCache != null) {
			diskCache.clear();
		}
	}

	public void clearMemCacheInternal() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	/**
	 * 缓存的控制参数
	 */
	public static class ImageCacheParams {

		/** 内存缓存的字节数，默认5M */
		public int memCacheSize = 5 * 1024 * 1024;

		public File diskCacheDir;

		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

		public int compressQuality = 100;

		public boolean memoryCacheEnabled = true;

		public boolean diskCacheEnabled = true;

		/**
		 * uniqueName为应用缓存目录下硬盘缓存的子目录名
		 */
		public ImageCacheParams(Context context, String uniqueName) {
			File cacheDir = context == null ? null : context.getCacheDir();
			diskCacheDir = cacheDir == null ? null : new File(cacheDir, uniqueName);
		}

		/**
		 * 内存缓存占可用最大内存的比例，范围0.05到0.8
		 */
		public void setMemeryCacheSizePercent(float percent) {
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
			}
			// For example, 0.25 of a 64 MiB maximum heap gives 16777216 bytes; the bounds are
			// inclusive, and any value outside them throws before memCacheSize changes.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
