/*
 * Decodes local image files into bitmaps whose long side is cut to about 300 px, on a single
 * worker thread. Results come back through a Handler to the thread that called loadBitmap, where
 * they are cached as soft references keyed by path before the ImageCallback is told. A cache hit
 * is served without any background work. The cache holds at most 24 entries, and when it is full
 * the entry with the lexicographically smallest path is evicted, not the oldest.
 */
package com.u17.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.u17.phone.ui.fragment.comicshelf.ComicShelfFragment;

import java.lang.ref.SoftReference;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片的工具
 */
public class LocalCoverProvider {
	private ExecutorService mThreadPool;
	/**
	 * With one thread, decode tasks run one at a time in the order they were submitted.
	 */
	private static final int THREAD_POOL_SIZE = 1;
	private static final int MAX_CACHE_IMAGE_NUM = 25;
	private static LocalCoverProvider instance;

	/**
	 * Read and written only in the Handlers and in loadBitmap. Cleared soft references are not
	 * removed; a later load for that path replaces the entry.
	 */
	TreeMap<String, SoftReference<Bitmap>> imageCache = new TreeMap<String, SoftReference<Bitmap>>();

	final private static int maxSidePixels = 300;

	private LocalCoverProvider() {
		super();
		mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
	}

	public static LocalCoverProvider getInstance() {
		if (instance == null) {
			instance = new LocalCoverProvider();
		}
		return instance;
	}

	// 加载图片回调函数
	public interface ImageCallback {
		public void imageLoaded(int pos, Bitmap imageDrawable);
		public void imageNotFound(int pos);
	}

	static Bitmap decodeFileWithExactPixels(String imageFileName,
			int exactSidePixels) {
		Bitmap ret = null;
		if (!TextUtils.isEmpty(imageFileName)) {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFileName, bmOptions);
			int outHeight = bmOptions.outHeight;
			int outWidth = bmOptions.outWidth;
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bmOptions.inDither = false;
			bmOptions.inPurgeable = true;
			bmOptions.inInputShareable = true;
			// Finds the largest sample size that still leaves a side above 300. For 1000x800 the
			// loop stops at 4 (250x200), and the decrement gives 3 (333x266 by integer division).
			// The exact scaling below then finishes the job.
			if (outHeight > maxSidePixels || outWidth > maxSidePixels) {
				int scale = 1;
				while (true) {
					if (outHeight / (scale) > maxSidePixels
							|| outWidth / (scale) > maxSidePixels) {
						scale++;
					} else {
						break;
					}
				}
				scale--;
				scale = Math.max(1, scale);
				bmOptions.inSampleSize = scale;
			}

			ret = BitmapFactory.decodeFile(imageFileName, bmOptions);

			int w = ret.getWidth();
			int h = ret.getHeight();
			int xy = Math.max(w, h);
			int yx = Math.min(w, h);
			float scale = ((float) maxSidePixels) / xy;
			// Shrinks the long side to 300 unless that would leave the short side under
			// exactSidePixels; in that case the short side is set to exactSidePixels instead. For
			// a 600x60 decode, 60*0.5 is 30, which is under 100, so the scale becomes 100/60 and
			// the result is 1000x100.
			if (xy > maxSidePixels) {
				if (yx * scale < exactSidePixels) {
					scale = ((float) exactSidePixels) / yx;
				}
				ret = Bitmap.createScaledBitmap(ret, (int) (w * scale),
						(int) (h * scale), false);
			}
		}
		return ret;
	}

	/**
	 * 加载图片
	 * 
	 * @param path
	 *            图片文件路径
	 * @param imageCallback
	 *            回调接口
	 * @return 返回内存中缓存的图片，可能为空
	 */
	public Bitmap loadBitmap(final ComicShelfFragment fragment,
			final String path, final int position,
			final ImageCallback imageCallback) {
		if (imageCache.containsKey(path)) {
			SoftReference<Bitmap> softReference = imageCache.get(path);
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		// A Handler built with no Looper binds to the calling thread's Looper, so this method must
		// be called on a thread that has one. The cache and callback are then touched only on that
		// thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.obj != null) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (imageCache.size() >= (MAX_CACHE_IMAGE_NUM - 1)) {
						imageCache.remove(imageCache.firstKey());
					}
					imageCache.put(path, new SoftReference<Bitmap>(bitmap));
					// 回调
					if (imageCallback != null) {
						imageCallback.imageLoaded(message.what, bitmap);
					}
				} else {
					if (imageCallback != null) {
						imageCallback.imageNotFound(position);
					}
				}
			}
		};
		mThreadPool.submit(new Runnable() {
			public void run() {
				// The fragment is asked when the task runs, not when it is queued. If it declines,
				// no message is sent and neither callback fires.
				if (fragment.canLoadCover(position)) {
					try {
						Message message = Message.obtain();
						message.what = position;
						Bitmap bitmap = decodeFileWithExactPixels(path, 100);
						message.obj = bitmap;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						// A message with no obj reaches the else branch above, which reports
						// imageNotFound for the captured position.
						Message message = Message.obtain();
						handler.sendMessage(message);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						Message message = Message.obtain();
						handler.sendMessage(message);
					}

				}
			}
		});
		return null;
	}

	/**
	 * 加载图片
	 * 
	 * @param path
	 *            图片文件路径
	 * @param imageCallback
	 *            回调接口
	 */
	public void loadBitmap(final String path, final ImageCallback imageCallback) {
		if (imageCache.containsKey(path)) {
			SoftReference<Bitmap> softReference = imageCache.get(path);
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				if (imageCallback != null) {
					// A cache hit calls back synchronously, before this method returns, always
					// with position 0.
					imageCallback.imageLoaded(0, bitmap);
				}

				return;
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.obj != null) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (imageCache.size() >= (MAX_CACHE_IMAGE_NUM - 1)) {
						imageCache.remove(imageCache.firstKey());
					}
					imageCache.put(path, new SoftReference<Bitmap>(bitmap));
					// 回调
					if (imageCallback != null) {
						imageCallback.imageLoaded(0, bitmap);
					}
				}
			}
		};
		mThreadPool.submit(new Runnable() {
			public void run() {
				try {
					Message message = Message.obtain();
					Bitmap bitmap = decodeFileWithExactPixels(path, 100);
					message.obj = bitmap;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure message has no obj, and this Handler ignores it, so this overload
					// never reports a missing image to the callback.
					Message message = Message.obtain();
					handler.sendMessage(message);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Message message = Message.obtain();
					handler.sendMessage(message);
				}
			}
		});
	}
}
