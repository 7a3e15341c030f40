/*
 * Loads one image off the main thread for an ImageView and reports the result on the main thread.
 * The background step first waits while the shared fetcher is paused, then tries the disk cache,
 * then the local file cache, and then the network, where downloaded bytes go into the file cache.
 * A decoded result is wrapped in a drawable and cached when caching is on. Cancellation or the
 * fetcher's early exit suppresses the image at each stage. The listener receives start, progress
 * and completion callbacks; without one, the image is set directly.
 */
package com.u17.comic.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.u17.core.ULog;
import com.u17.core.cache.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取一张图片的任务：依次查硬盘缓存、本地文件缓存，都没有时从网络下载（下载的数据写入本地文件缓存），
 * 结果放入缓存并交给监听；暂停时等待，退出或取消时不回报图片
 */
public class ImageWorker extends AsyncTask<String, Integer, BitmapDrawable> {

	/**
	 * Held weakly so a running task does not keep a closed screen's view alive.
	 */
	private final WeakReference<ImageView> imageViewRef;

	private final ImageFetcher.BitmapLoadListener listener;

	/**
	 * Set at the start of the background step; it is null before then.
	 */
	private String data;

	/**
	 * Stays normal unless the download returns no bytes.
	 */
	private int code = ImageFetcher.DOWNLOAD_NORMAL;

	/**
	 * True when the bitmap came from the disk cache or the file cache rather than a download.
	 */
	private boolean fromCache = false;

	public ImageWorker(ImageView imageView, ImageFetcher.BitmapLoadListener listener) {
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.listener = listener;
	}

	/**
	 * 正在读取的key（图片地址）
	 */
	public String getData() {
		return data;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.loadStart(imageViewRef.get());
		}
	}

	@Override
	protected BitmapDrawable doInBackground(String... params) {
		data = params[0];
		ImageFetcher fetcher = ImageFetcher.getInstance(null);
		// The wait holds the fetcher's pause lock, so some other code must notify on that lock to
		// wake this task; cancellation ends the wait only at the next recheck.
		synchronized (fetcher.pauseLock) {
			while (fetcher.pauseWork && !isCancelled()) {
				try {
					// An interrupt is swallowed and the loop checks the pause and cancel state
					// again.
					fetcher.pauseLock.wait();
				} catch (InterruptedException e) {
					// 继续检查状态
				}
			}
		}
		// Checked after the wait, so a task that was paused and then cancelled or exited never
		// touches the caches.
		if (isCancelled() || fetcher.exitTasksEarly) {
			return null;
		}
		Bitmap bitmap = fetcher.imageCache.getBitmapFromDiskCache(data);
		if (bitmap == null && fetcher.localCacheFile != null) {
			// The file cache is tried only if the disk cache missed and a file cache is set.
			bitmap = fetcher.getAndBitmapFromFileCache(fetcher.localCacheFile, data);
		}
		fromCache = bitmap != null;
		// The download is skipped if the task was cancelled or told to exit during the cache
		// lookups.
		if (bitmap == null && !isCancelled() && !fetcher.exitTasksEarly) {
			byte[] bytes = download(data, fetcher.localCacheFile, this);
			if (bytes == null) {
				// Only a failed download sets this code; a decode that yields no bitmap still
				// returns null with the normal code.
				code = ImageFetcher.DOWNLOAD_ERROR_NET;
			} else {
				bitmap = fetcher.decodeBitmapFromBytes(bytes);
			}
		}
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(fetcher.resources, bitmap);
		// When this flag is off, the image is shown but not stored in either cache.
		if (ImageFetcher.isCacheableDrawable) {
			fetcher.imageCache.addBitmapToCache(data, drawable);
		}
		return drawable;
	}

	void publish(int progress) {
		// Lets the static download method report progress through the protected AsyncTask method.
		publishProgress(progress);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			// Progress is a percent from 0 to 100, given with the key being loaded.
			listener.loadUpdateProgress(values[0], data);
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable value) {
		if (isCancelled() || ImageFetcher.getInstance(null).exitTasksEarly) {
			// The check is repeated here because cancel or exit may happen after the background
			// step returns.
			value = null;
		}
		ImageView imageView = getAttachedImageView();
		if (listener != null) {
			// The listener is called even with a null image or view, so it also learns about
			// failures, cancellations and reused views.
			listener.loadComplete(data, value, imageView, code, fromCache);
		} else if (value != null && imageView != null) {
			imageView.setImageDrawable(value);
		}
	}

	/**
	 * 图片控件仍显示本任务的占位图时才返回它，否则控件已被复用
	 */
	private ImageView getAttachedImageView() {
		ImageView imageView = imageViewRef.get();
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// A recycled list row may now show another task's placeholder; setting this image
			// there would show the wrong picture.
			if (drawable instanceof ImageFetcher.AsynDrawable
					&& ((ImageFetcher.AsynDrawable) drawable).getImageWorker() == this) {
				return imageView;
			}
		}
		return null;
	}

	/**
	 * 下载url的数据（本地文件直接读取），失败时按次数重试；成功时写入本地文件缓存（不为null时）。task不为null且缓存要求时回报下载进度
	 */
	static byte[] download(String url, FileCache localCacheFile, ImageWorker task) {
		ImageFetcher fetcher = ImageFetcher.getInstance(null);
		// Local file URLs are read directly, with no retry and no write to the file cache.
		if (ImageFetcher.Scheme.FILE.belongsTo(url)) {
			return readFile(ImageFetcher.Scheme.FILE.crop(url));
		}
		// Each attempt opens a new connection; if the retry count is 0 or less, the loop never
		// runs and null is returned.
		for (int i = 0; i < ImageFetcher.connectMaxRetry; i++) {
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(ImageFetcher.DEFAULT_HTTP_CONNECT_TIMEOUT);
				connection.setReadTimeout(ImageFetcher.DEFAULT_HTTP_READ_TIMEOUT);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// A non-200 reply moves to the next attempt, and the finally block still
					// disconnects.
					continue;
				}
				// The length is -1 when unknown, and then no progress is reported.
				int total = connection.getContentLength();
				in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[ImageFetcher.bufferSize];
				int len;
				while ((len = in.read(buffer)) != -1) {
					if (task != null && task.isCancelled()) {
						// Cancellation ends the download with null and no further retries.
						return null;
					}
					out.write(buffer, 0, len);
					if (task != null && total > 0 && fetcher.imageCache.isPublishProgress()) {
						// For example, 30000 bytes read out of 120000 reports 25.
						task.publish(out.size() * 100 / total);
					}
				}
				byte[] bytes = out.toByteArray();
				if (localCacheFile != null) {
					try {
						// A failed file-cache write is only logged, and the downloaded bytes are
						// still returned.
						localCacheFile.put(url, bytes);
					} catch (Exception e) {
						ULog.e(ImageFetcher.TAG, "save to file cache error:" + e.getMessage());
					}
				}
				return bytes;
			} catch (IOException e) {
				// An I/O error is logged only in debug mode, and the loop goes on to the next
				// attempt.
				if (ImageFetcher.debug) {
					ULog.record(ImageFetcher.TAG, "download error " + (i + 1) + ":" + e.getMessage());
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return null;
	}

	/**
	 * Reads a whole local file into memory, or returns null if it cannot be opened or read.
	 */
	private static byte[] readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[ImageFetcher.bufferSize];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
