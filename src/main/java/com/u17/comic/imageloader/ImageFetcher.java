/*
 * A single shared image loader: getInstance builds one instance tied to the first context and to
 * the shared ImageCache, and init must run next because it sets resources and the cache
 * parameters. loadBitmap answers from the memory cache through the listener when it can. Otherwise
 * it puts an AsynDrawable on the ImageView that weakly holds a new ImageWorker, then starts that
 * worker. cancelPotentialWorker reads that drawable back so the same key is not loaded twice into
 * one view. The decode helpers read bounds first and sample large images down with
 * calculateSampleSize. pauseWork and exitTasksEarly are package-visible flags, changed under
 * pauseLock by setPauseWork.
 */
package com.u17.comic.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.imageloader.ImageCache.ImageCacheParams;
import com.u17.loader.imageloader.ImageTools;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 图片加载器的入口类<br>
 * <lo> <li>
 * 管理缓存：内存缓存与硬盘缓存,见{@link ImageCache}
 * </li><li>
 * 异步读取与控制:不会重复读取同一张图片 工作类{@link ImageWorker}</li> <li>
 * 处理生命周期的相关功能:暂停与退出任务</li></lo>
 * 
 * 使用方法：1 调用 getInstance 2 init 3 调用 loadBitmap 开始读取
 */

public class ImageFetcher
{

	/** 默认连接超时 */
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 20 * 1000;

	/** 默认读取超时 */
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
	/** 默认链接失败 最多重试次数 */
	public static final int DEFAULT_HTTP_CONNECT_MAX_RETRY = 3;

	/**
	 * Result code passed to BitmapLoadListener.loadComplete; a memory-cache hit in loadBitmap
	 * reports this value.
	 */
	public static final int DOWNLOAD_NORMAL = 0;

	public static final int DOWNLOAD_ERROR_NET = 1;

	public static final int DOWNLOAD_NONEEDANIM = 2;

	static boolean isCacheableDrawable = true;

	// ================缓存 有关的变量==========================
	/** 引用缓存功能的入口类 */
	final ImageCache imageCache;
	/** 缓存的控制参数类 */
	ImageCacheParams imageCacheParams = null;
	/** 本地文件缓存 */
	FileCache localCacheFile;
	/** 默认显示的bitmap */
	private Bitmap loadingBitmap;

	// ===================文件缓冲区域大小设定
	/** 缓冲区域大小 默认为32Kbyte */
	static int bufferSize = 32 * 1024;

	/** 构造时传入的context */
	static Context appContext;
	/** 资源引用的 crontext */
	Resources resources;

	/**
	 * Upper bound on how many list items one loadBitmapBlock call examines.
	 */
	private static int maxBlockLoadCount = 50;
	/**
	 * Sampling threshold: while either side is at or above this, calculateSampleSize halves both
	 * sides.
	 */
	private static int maxImageSize = 2048;
	/**
	 * RGB_565 uses two bytes per pixel and keeps no alpha channel.
	 */
	private static Bitmap.Config decodeConfig = Bitmap.Config.RGB_565;

	/** 连接失败重试次数 */
	static int connectMaxRetry = DEFAULT_HTTP_CONNECT_MAX_RETRY;
	/** TAG */
	static final String TAG = ImageFetcher.class.getSimpleName();

	// ===============控制标识区域

	final Object pauseLock = new Object();

	/**
	 * Read and written under pauseLock; setPauseWork wakes waiting threads when this turns false.
	 */
	boolean pauseWork = false;

	boolean exitTasksEarly = false;

	static boolean debug = ULog.isDebugImageFetcher;

	/**
	 * Created lazily by getInstance; after that every caller shares it.
	 */
	private static ImageFetcher instance = null;

	public void setIsCacheableDrawble(boolean isCacheable)
	{
		isCacheableDrawable = isCacheable;
	}

	public void setIsPublishProgress(boolean progressBol)
	{
		if (imageCache != null)
		{
			imageCache.setIsPublishProgress(progressBol);
		}
	}

	/**
	 * 使用该方法设置缓存管理参数,为null时使用默认参数
	 */
	public void init(ImageCacheParams params)
	{
		// Needs appContext, which getInstance sets, so getInstance must come first; resources must
		// be set before setLoadingBitmap(int) or loadBitmap uses it.
		resources = appContext.getResources();

		if (params == null)
		{
			// Default parameters give the memory cache a quarter of the available budget.
			imageCacheParams = new ImageCacheParams(appContext, "lrucache");
			imageCacheParams.setMemeryCacheSizePercent(0.25f);
		} else
		{
			imageCacheParams = params;
		}
		// The parameters must be handed over before ImageCache.init so that init sees them.
		imageCache.setImageCacheParams(imageCacheParams);
		imageCache.init();
	}

	public static ImageFetcher getInstance(Context context)
	{
		if (instance == null)
		{
			// Only the first context is kept; later calls with another context get the same
			// instance and appContext stays as it was.
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	// 这里设定好各个变量
	private ImageFetcher(Context context)
	{
		appContext = context;
		imageCache = ImageCache.getInstance(context);
	}

	public void setLoadingBitmap(Bitmap loadingBitmap)
	{
		this.loadingBitmap = loadingBitmap;
	}

	public void setLoadingBitmap(Drawable loadingDrawable)
	{
		this.loadingBitmap = ImageTools.drawableToBitmap(loadingDrawable);
	}

	public void setLoadingBitmap(int resId)
	{
		// Decodes at full size with no sampling and depends on resources from init.
		Bitmap drafauBitmap = BitmapFactory.decodeResource(resources, resId);
		setLoadingBitmap(drafauBitmap);
	}

	public void setLocalCacheFile(FileCache file)
	{
		this.localCacheFile = file;
	}

	public void loadBitmap(String key, ImageView imageView, BitmapLoadListener listener)
	{
		// A null or empty key returns at once and leaves both the view and the listener untouched.
		if (TextUtils.isEmpty(key))
		{

			return;
		}
		BitmapDrawable value = null;
		// imageCache是否被初始化
		if (imageCache != null)
		{
			value = imageCache.getBitmapFromMemCache(key);
		} else
		{
			if (debug)
			{
				ULog.record(TAG + "--loadBitmap", "mImageCacheInMemery must be inited before loadbitmap");
			}
		}
		// 若要读取的bitmap已经在内存缓存中。该次下载内存中获取就可以了。不需要进行额外操作了
		if (value != null)
		{
			if (listener != null)
			{
				// On a hit this method does not set the ImageView, so showing the drawable is the
				// listener's job; fromCache is true here.
				listener.loadComplete(key, value, imageView, DOWNLOAD_NORMAL, true);
			}
			if (debug)
			{
				ULog.record(TAG + "--loadBitmap", "bitmap 从内存中获取成功");
			}
		} else if (cancelPotentialWorker(key, imageView))
		{
			// Reached only when no load is running, or the running one was for another key and has
			// been cancelled.
			final ImageWorker task = new ImageWorker(imageView, listener);
			final AsynDrawable asyncDrawable = new AsynDrawable(resources, loadingBitmap, task);
			// The placeholder is stretched with FIT_XY before it is shown, and the drawable is set
			// before the task starts so later lookups can find the worker.
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(key);
		}
	}
	
	public void loadBitmapBlock(List<FavoriteListItem> list){
		// Takes the smaller of list size and maxBlockLoadCount; for example, 80 items give 50 and
		// 12 items give 12.
		int count = maxBlockLoadCount > list.size() ? list.size() : maxBlockLoadCount;
		for(int i=0;i < count;i++){
			String fileKey = list.get(i).getCover();
			// Covers already in memory are skipped; each other cover gets its own
			// LoadBitmapBlockTask that reads through localCacheFile.
			if(imageCache.getBitmapFromMemCache(fileKey) != null){
				continue;
			}
			new LoadBitmapBlockTask(fileKey,localCacheFile).execute();
		}
	}

	/**
	 * 取消工作解决回收疑难问题
	 * 
	 * @param imageView
	 */
	public void cancelWork(ImageView imageView)
	{
		// Cancels only when the view shows an AsynDrawable whose worker is still reachable; any
		// other drawable is left alone.
		ImageWorker bitmapWorkerTask = null;
		if (imageView != null)
		{
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsynDrawable)
			{
				bitmapWorkerTask = ((AsynDrawable) drawable).getImageWorker();
			}
		}
		if (bitmapWorkerTask != null)
		{
			bitmapWorkerTask.cancel(true);
		}
	}

	public boolean cancelPotentialWorker(String key, ImageView imageView)
	{
		// 根据 ImageView 获取对应的 任务对象
		ImageWorker bitmapWorkerTask = null;
		if (imageView != null)
		{
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsynDrawable)
			{
				// The weak reference may already be cleared, in which case the method acts as if
				// no load were running and returns true.
				bitmapWorkerTask = ((AsynDrawable) drawable).getImageWorker();
			}
		}
		if (bitmapWorkerTask != null)
		{
			// 获取当下载的url
			final String bitmapData = bitmapWorkerTask.getData();
			// 与要读取的key一致时 不需要重新读取
			if (!TextUtils.isEmpty(bitmapData) && bitmapData.equals(key))
			{
				return false;
			} else
			{
				bitmapWorkerTask.cancel(true);
			}
		}
		return true;
	}

	/**
	 * 设置结束线程配置信息
	 * 
	 * @param exitTasksEarly
	 */
	public void setExitTasksEarly(boolean exitTasksEarly)
	{
		this.exitTasksEarly = exitTasksEarly;
		// Unpausing here wakes any thread blocked on pauseLock so it can see the exit flag.
		setPauseWork(false);
	}

	/**
	 * 设置是否暂停工作 取消暂停时唤醒等待的线程
	 */
	public void setPauseWork(boolean pauseWork)
	{
		// 获取锁
		synchronized (pauseLock)
		{
			this.pauseWork = pauseWork;
			if (!this.pauseWork)
			{
				// Waiters are woken only on resume; pausing just sets the flag.
				pauseLock.notifyAll();
			}
		}
	}

	public Bitmap decodeSampledBitmapFromFile(String pathName){
		File file = new File(pathName);
		// A missing file gives null without opening anything.
		if(file.exists()){
			FileInputStream in = null;
			FileDescriptor fd = null;
			try{
				in = new FileInputStream(file);
				fd = in.getFD();
			}catch(IOException ex){
				if(debug)ULog.record(TAG+"  decodeSampledBitmapFromFile", "获取文件输入流失败");
				ex.printStackTrace();
			}finally{
				// 没有拿到文件描述符时关闭输入流
				if(fd == null && in != null){
					try
					{
						in.close();
					} catch (IOException e)
					{
						if(debug)ULog.record(TAG+"  decodeSampledBitmapFromFile", "获取文件描述符失败");
						e.printStackTrace();
					}
				}
			}
			
			Bitmap	value = fd != null ? decodeSampledBitmapFromDescriptor(fd) : null;
			// The stream is closed only after decoding, since the descriptor stays valid only
			// while its stream is open.
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException ex)
				{
					if (debug)
					{
						ULog.record(TAG + "  decodeSampledBitmapFromFile", "关闭读取流失败");
					}
					ex.printStackTrace();
				}
			}
			return value;
		}
		return null;
	}
	
	public Bitmap decodeBitmapFromBytes(byte[] imageBytes){
		Bitmap value = null;
		if (imageBytes != null && imageBytes.length != 0 )
		{
					Options options = new Options();
					// The first pass reads only the dimensions, with no pixel memory, so the
					// sample size can be chosen before the real decode.
					options.inJustDecodeBounds = true;
					options.inInputShareable = true;
					options.inPurgeable = true;
					options.inPreferredConfig = decodeConfig;
					BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
					// The second argument is ignored; calculateSampleSize compares against
					// maxImageSize.
					options.inSampleSize = calculateSampleSize(options, maxImageSize);
					if(debug)ULog.record(TAG+"decodeSampledBitmapFromSdcard",options.inSampleSize+"");
					options.inJustDecodeBounds = false;
					value = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,options);
		}
		return value;
	}

	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fd)
	{
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inInputShareable = true;
		options.inPurgeable = true;
		options.inPreferredConfig = decodeConfig;
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		options.inSampleSize = calculateSampleSize(options, maxImageSize);
		if(debug)ULog.record(TAG+"decodeSampledBitmapFromSdcard",options.inSampleSize+"");
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}

	/**
	 * 计算采样率:宽或高不小于最大尺寸时 宽高减半 采样率翻倍
	 * 
	 * @param options 已读取宽高的参数
	 * @param imageMaxSize 未使用 最大尺寸以 maxImageSize 为准
	 * @return 采样率
	 */
	public static int calculateSampleSize(Options options, int imageMaxSize)
	{

		int width = options.outWidth;
		int height = options.outHeight;
		// 计算变小的程度
		int inSampleSize = 1;

		 // Trace with 3000x1000: one pass gives 1500x500 and size 2, then the loop stops. A side
		 // of exactly 2048 also halves, to 1024, giving 2. A side of 4100 halves twice, to 2050
		 // and then 1025, giving 4.
		 while(width >= maxImageSize || height >= maxImageSize){
			 width/=2;
			 height/=2;
			 inSampleSize*=2;
			 if(debug)ULog.record(TAG+"--calculateSampleSize", "图片预计以当前inSampleSize处理后的宽为:"+width+"高为:"+height+" insamplesize:"+inSampleSize);
		 }
		// The value starts at 1 and only doubles, so the result is a power of two of at least 1.
		return inSampleSize>0?inSampleSize:1;
	}

	/**
	 * 通过文件缓存获取bitmap
	 * @param fileCache 文件缓存
	 * @param bitmapKey 对应的key
	 * @return 解码后的bitmap 没有时返回null
	 */
	public Bitmap getAndBitmapFromFileCache(FileCache fileCache,String bitmapKey)
	{
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(bitmapKey)){
			byte[] bitmapBytes = null;
			try {
				// Any failure in the read, including a stored value that is not a byte array, is
				// caught, and the method returns null.
				bitmapBytes = (byte[]) fileCache.get(bitmapKey);
			} catch (Exception e) {
				if(debug)ULog.record(TAG+"  getAndBitmapFromFileCache", "读取文件缓存失败");
			}
			if(bitmapBytes != null && bitmapBytes.length > 0 ){
				bitmap = decodeBitmapFromBytes(bitmapBytes);
			}
		}
		return bitmap;
	}
	
	public void flushLruDiskCache(){
		// Each cache method below only forwards to the shared ImageCache and does nothing if it is
		// null.
		if(imageCache != null){
			imageCache.flushLruDiskCacheInternal();
		}
	}
	
	public void initLruDiskCache(){
		if(imageCache != null){
			imageCache.initLruDiskCacheInternal();
		}
	}
	
	public void closeLruDiskCache(){
		if(imageCache != null){
			imageCache.closeLruDiskCacheInternal();
		}
	}
	
	public void clearLruDiskCache(){
		if(imageCache != null){
			imageCache.clearLruDiskCacheInternal();
		}
	}
	
	public void clearMemCache(){
		if(imageCache != null){
			imageCache.clearMemCacheInternal();
		}
	}

	/**
	 * 读取过程中显示的drawable 持有对应任务的弱引用
	 */
	public class AsynDrawable extends BitmapDrawable
	{
		/**
		 * A weak reference, so a placeholder left on a view does not keep its worker alive;
		 * getImageWorker can return null.
		 */
		private final WeakReference<ImageWorker> workerRef;
		public AsynDrawable(Resources res, Bitmap bitmap, ImageWorker worker)
		{
			super(res, bitmap);
			workerRef = new WeakReference<ImageWorker>(worker);
		}

		public ImageWorker getImageWorker()
		{
			return workerRef.get();
		}
	}

	/**
	 * 图片地址的协议，本地文件以file://开头
	 */
	public enum Scheme {
		FILE("file");

		private final String uriPrefix;

		Scheme(String scheme) {
			uriPrefix = scheme + "://";
		}

		public String wrapUri(String path) {
			return uriPrefix + path;
		}

		public boolean belongsTo(String uri) {
			return uri != null && uri.startsWith(uriPrefix);
		}

		public String crop(String uri) {
			return uri.substring(uriPrefix.length());
		}
	}

	public interface BitmapLoadListener{

		 /**
		  * In this class it is called only on a memory-cache hit, with DOWNLOAD_NORMAL and
		  * fromCache true.
		  */
		 public void loadComplete(String key,
				BitmapDrawable value,
				ImageView imageView,
				int code,
				boolean fromCache);

		 public void loadUpdateProgress(int progress, String cacheKey);

		 public void loadStart(ImageView imageView);
	}
}
