package com.u17.core.imageLoader;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.u17.core.ULog;
import com.u17.core.cache.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 旧核心的图片加载入口：读取与缓存由com.u17.comic.imageloader.ImageFetcher完成，
 * 这里提供带占位图、本地文件缓存的读取方式和预读
 */
public class ImageFetcher {

	private static final String TAG = ImageFetcher.class.getSimpleName();

	private static ImageFetcher instance = null;

	private final com.u17.comic.imageloader.ImageFetcher loader;

	private ImageFetcher(Context context) {
		loader = com.u17.comic.imageloader.ImageFetcher.getInstance(context.getApplicationContext());
		loader.init(null);
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	/**
	 * 使用指定的缓存参数，为null时使用默认参数
	 */
	public void init(ImageCache.ImageCacheParams params, FragmentManager fragmentManager) {
		loader.init(params);
	}

	public void setIsCacheableDrawble(boolean isCacheable) {
		loader.setIsCacheableDrawble(isCacheable);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		loader.setExitTasksEarly(exitTasksEarly);
	}

	public void setPauseWork(boolean pauseWork) {
		loader.setPauseWork(pauseWork);
	}

	public void clearMemCache() {
		loader.clearMemCache();
	}

	/**
	 * 读取图片：读取中显示resId，数据先查fileCache；结果交给listener（由它显示图片）
	 */
	public void loadBitmap(String url, ImageView imageView, BitmapLoadListener listener, int resId,
						   FileCache fileCache, boolean isAnim) {
		loader.setLoadingBitmap(resId);
		loader.setLocalCacheFile(fileCache);
		loader.loadBitmap(url, imageView, listener);
	}

	/**
	 * 读取图片并显示在imageView上，读取中显示resId
	 */
	public void loadBitmap(String url, ImageView imageView, int resId, boolean isAnim, FileCache fileCache) {
		loadBitmap(url, imageView, new NormalBitmapLoadListener(), resId, fileCache, isAnim);
	}

	/**
	 * 同loadBitmap，读取中背景透明
	 */
	public void loadBitmapWithTransBackGround(String url, ImageView imageView, int resId, boolean isAnim,
											  FileCache fileCache, BitmapLoadListener listener) {
		imageView.setBackgroundColor(Color.TRANSPARENT);
		loadBitmap(url, imageView, listener, resId, fileCache, isAnim);
	}

	/**
	 * 预读：图片还不在fileCache中时下载并存入，不显示
	 */
	public void loadGalleryModeBitmap(final String url, ImageView imageView, boolean isAnim, String tag,
									  int position, final FileCache fileCache) {
		if (url == null || fileCache == null || fileCache.isExist(url)) {
			return;
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				byte[] data = download(url);
				if (data != null) {
					try {
						fileCache.put(url, data);
					} catch (Exception e) {
						ULog.e(TAG, "save preload image error:" + e.getMessage());
					}
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static byte[] download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(com.u17.comic.imageloader.ImageFetcher.DEFAULT_HTTP_CONNECT_TIMEOUT);
			connection.setReadTimeout(com.u17.comic.imageloader.ImageFetcher.DEFAULT_HTTP_READ_TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ULog.e(TAG, "preload image error:" + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 读取结果的回调
	 */
	public interface BitmapLoadListener extends com.u17.comic.imageloader.ImageFetcher.BitmapLoadListener {
	}

	/**
	 * 读取成功时把图片显示在控件上
	 */
	public static class NormalBitmapLoadListener implements BitmapLoadListener {

		@Override
		public void loadComplete(String key, android.graphics.drawable.BitmapDrawable value, ImageView imageView,
								 int code, boolean fromCache) {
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
}
