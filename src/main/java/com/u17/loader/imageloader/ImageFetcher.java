/*
 * Loads images for image views, for bare drawables and for a read-list mode, and shows or returns
 * them. Each request checks the memory cache first. On a miss an async task waits while loading is
 * paused, then tries the disk cache, then fetchBitmap, which picks a local file, a raw resource or
 * an HTTP download by Scheme. A downloaded image is saved to disk and decoded, and a successful
 * result goes into the memory cache before the listener gets it on completion. init must run
 * before any task, because it creates imageCache and screenInfo; context and the screen limits are
 * static and shared by every instance.
 */
package com.u17.loader.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.FlexByteArrayPool;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.ErrorReporter;
import com.u17.utils.FileUtils;
import com.u17.utils.HashUtil;
import com.u17.utils.HttpClientManager;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;
import image.cache.BaseCache;
import image.cache.ImageCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    /**
     * Result codes passed to listeners as the state argument; ReadListLoadTask also reports
     * LOAD_ERROR and LOAD_OUT_OF_MEMORY when disk or fetch throws.
     */
    public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_FAILED = 1;
    public static final int LOAD_RETRY = 2;
    public static final int LOAD_ERROR = 3;
    public static final int LOAD_OUT_OF_MEMORY = 4;
    /**
     * Static and changed by init, so the lowered limit from one init call holds for every fetcher
     * and for read-list requests, which use it as their max size.
     */
    public static int SCREEN_MAX_WIDTH = 2048;// 手机最大支持2048的宽
    public static int SCREEN_MAX_HEIGHT = 2048;// 手机最大支持2048的高
    /**
     * Size of the pooled scratch array each read from the HTTP stream fills, so one read moves at
     * most 16384 bytes into the output stream.
     */
    public static int BUFFER_SIZE = 16384;

    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 20000;
    public static final int MAX_REDIRECTS = 3;

    private static int maxRetryCount = 3;
    private static int maxCacheSize = 50;

    /**
     * Static, so each constructor call replaces the context that the static helpers, such as
     * openConnectionFollowRedirects, read.
     */
    private static Context context;
    private ImageCache imageCache;
    private Resources resources;
    private static ScreenSize screenInfo;
    public static Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    /**
     * Concurrent map, so cancelAllTasks can walk its keys while other threads add or remove
     * entries.
     */
    public Map<String, ReadListLoadTask> loadingTasks = new ConcurrentHashMap<String, ReadListLoadTask>();
    /**
     * Monitor shared by all three task kinds: paused is read and written only while holding it,
     * workers wait on it, and setPaused or a cancelled task wakes them.
     */
    private final Object pauseLock = new Object();
    // 线程组件是否已经暂停
    private boolean paused = false;
    /**
     * Placeholder bitmaps keyed by resource id; soft references let the system reclaim them under
     * memory pressure, and getPlaceholder decodes again when that happens.
     */
    private HashMap<Integer, SoftReference<Bitmap>> placeholderCache;
    public ImageCache.CacheConfig cacheConfig = null;
    private boolean initialized = false;
    private static boolean DEBUG = false;
    /**
     * Handed to ImageCache.init in initImageCache as the key factory; not used directly anywhere
     * else here.
     */
    private final CacheKeyFactory imageCodec;
    private final PooledByteBufferFactory byteBufferFactory;
    private final ByteArrayPool byteArrayPool;
    private final FlexByteArrayPool bufferPool;
    private final ImageDecoder imageDecoder;

    /**
     * Stores the pipeline collaborators only; nothing can be loaded until init builds the image
     * cache and reads the screen size.
     */
    public ImageFetcher(Context context, CacheKeyFactory imageCodec, PooledByteBufferFactory byteBufferFactory,
                        ByteArrayPool byteArrayPool, FlexByteArrayPool bufferPool, ImageDecoder imageDecoder) {
        this.context = context;
        this.imageCodec = imageCodec;
        this.byteBufferFactory = byteBufferFactory;
        this.byteArrayPool = byteArrayPool;
        this.bufferPool = bufferPool;
        this.imageDecoder = imageDecoder;
        if (this.placeholderCache == null) {
            this.placeholderCache = new HashMap<Integer, SoftReference<Bitmap>>();
        }
    }

    /**
     * 检测图片是否被缓存
     */
    public boolean hasCachedImage(ImageRequest request) {
        // Looks only in memory, so an image that exists only on disk reports false.
        CloseableReference<CloseableImage> result = null;
        if (imageCache != null) {
            result = imageCache.getFromMemory(request, AppConfig.getContext());
        }
        return result != null;
    }

    /**
     * 同步初始化
     */
    public synchronized void init(ImageCache.CacheConfig cacheConfig) {
        // Guarded by synchronized and the flag, so a second call is ignored and its cacheConfig is
        // discarded.
        if (initialized) {
            return;
        }
        resources = context.getResources();
        if (cacheConfig == null) {
            this.cacheConfig = new ImageCache.CacheConfig(context);
        } else {
            this.cacheConfig = cacheConfig;
        }
        screenInfo = DensityUtils.getScreenSize(context);
        // Uses the longer screen side, so 320x480 in either orientation gives 480 and caps the
        // width at 960; 720x1280 gives 1280 and keeps 2048.
        int max = screenInfo.width > screenInfo.height ? screenInfo.width
                : screenInfo.height;
        if (max <= 480) {// 优化的最大尺寸
            SCREEN_MAX_WIDTH = 960;
        }
        // Applied after the small-screen rule, so on these older releases both limits end at 800
        // even when the 960 rule also matched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SCREEN_MAX_WIDTH = 800;
            SCREEN_MAX_HEIGHT = 800;
        }
        initImageCache(context, this.cacheConfig);
        initialized = true;
    }

    /**
     * Builds the cache over the shared pipeline bitmap memory cache, so entries put here are
     * visible to anything else that uses that cache.
     */
    private void initImageCache(Context context, ImageCache.CacheConfig cacheConfig) {
        imageCache = new ImageCache(context);
        imageCache.setConfig(cacheConfig);
        imageCache.init(byteBufferFactory
                , ImagePipelineFactory.getInstance().getBitmapMemoryCache(), imageCodec);
    }

    /**
     * 获取图片文件
     */
    public static File getCacheFile(ImageRequest request) {
        // Returns the cached file only if it already exists; an empty cache dir or a missing file
        // both give null.
        String cacheDir = FileUtils.getAppCacheDir();
        if (!TextUtils.isEmpty(cacheDir)) {
            String localFileName = getLocalFileName(request.getUrl());
            // The directory is the app cache dir with the request's cache name appended as a plain
            // string, so the cache name must carry its own leading separator, as in
            // "/u17phone/cache/static".
            File file = new File(cacheDir + request.getCacheName(), localFileName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public static String toHashedKey(String url) {
        return HashUtil.hash(url);
    }

    /**
     * 读取本地文件名称（url哈希值）
     */
    public static String getLocalFileName(String url) {
        // An empty or null url gives the empty name rather than null.
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            String extendName = "";
            if (url.contains(".")) {
                String[] strs = url.split("\\.");
                if (strs.length >= 2) {
                    extendName = "." + strs[strs.length - 1];
                }
            }
            fileName = HashUtil.hash(url + "success");
            fileName = fileName + extendName;
        }
        return fileName;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Flow: a memory hit calls the listener at once with true as the last argument; a miss starts
     * an ImageViewLoadTask unless shouldLoadImage finds one already bound for this url, and tasks
     * report with false. Returns null for an empty url, a memory hit or a skipped load.
     */
    public ImageViewLoadTask displayImage(String url, String cacheName, final ImageView imageView,
                                          final ImageLoadListener listener, final int loadingResId, int maxSize, boolean fadeIn,
                                          boolean isMemoryCache, boolean isDiskCache) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImageViewLoadTask task = null;
        ImageRequest request = new ImageRequest(url, cacheName);
        request.setMaxSize(maxSize);
        request.setFadeIn(fadeIn);
        request.setMemoryCacheEnabled(isMemoryCache);
        request.setDiskCacheEnabled(isDiskCache);
        CloseableReference<CloseableImage> result = null;
        // The memory cache is consulted only when isMemoryCache is set; otherwise every call goes
        // to the task.
        if (imageCache != null && isMemoryCache) {
            result = imageCache.getFromMemory(request, AppConfig.getContext());
        }
        if (!isReferenceInvalid(result)) {
            if (listener != null) {
                listener.onComplete(url, result, imageView, LOAD_SUCCESS, true);
            }
        } else {//开始加载图片
            if (this.shouldLoadImage(url, loadingResId, imageView)) {
                task = new ImageViewLoadTask(imageView, listener, request);
                try {
                    if (imageView != null) {
                        // 开启网络加载
                        Bitmap placeholder = this.getPlaceholder(loadingResId);
                        TaskBitmapDrawable loadingDrawable = new TaskBitmapDrawable(resources, placeholder, task);

                        // The scale type stays FIT_XY after loading too; this method never
                        // restores it.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageDrawable(loadingDrawable);
                    }
                    task.execute();
                } catch (OutOfMemoryError e) {
                    imageView.setImageResource(loadingResId);
                }
            }
        }
        // The cached reference is closed right after the listener returns, so a listener that
        // keeps the image must copy it or clone the reference inside onComplete.
        if (result != null) {
            CloseableReference.closeSafely(result);
        }
        return task;
    }

    /**
     * 加载图片显示到imageView：加载中和失败时显示loadingResId，地址为空时直接显示loadingResId.
     * 缓存在静态图片目录，内存和磁盘缓存都开启；结果引用在回调后即关闭，所以显示的是位图副本.
     */
    public ImageViewLoadTask loadImage(ImageView imageView, String url, final int loadingResId, boolean fadeIn, int maxSize) {
        if (TextUtils.isEmpty(url)) {
            if (imageView != null) {
                imageView.setImageResource(loadingResId);
            }
            return null;
        }
        // All loads through this helper share the static cache directory and enable both memory
        // and disk cache.
        return displayImage(url, "/u17phone/cache/static", imageView, new ImageLoadListener() {
            @Override
            public void onStart(ImageView view) {
            }

            @Override
            public void onProgress(int progress, String url) {
            }

            @Override
            public void onComplete(String url, CloseableReference<CloseableImage> result, ImageView view, int state, boolean isOOM) {
                if (view == null) {
                    return;
                }
                Bitmap bitmap = null;
                if (state == LOAD_SUCCESS && !isReferenceInvalid(result) && result.get() instanceof CloseableStaticBitmap) {
                    Bitmap source = ((CloseableStaticBitmap) result.get()).getUnderlyingBitmap();
                    // Copying keeps the shown bitmap independent of the pooled reference; when the
                    // source reports no config the class default RGB_565 is used for the copy.
                    bitmap = source.copy(source.getConfig() != null ? source.getConfig() : bitmapConfig, false);
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(loadingResId);
                }
            }
        }, loadingResId, maxSize, fadeIn, true, true);
    }

    /**
     * Like displayImage but with no view: the memory cache is always checked, the listener gets
     * null for the view, and the hit reference is not closed here.
     */
    public DrawableLoadTask loadDrawable(ImageRequest request, final DrawableLoadListener listener, int maxSize) {
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DrawableLoadTask task = null;
        CloseableReference<CloseableImage> result = null;
        if (imageCache != null) {
            result = imageCache.getFromMemory(request, AppConfig.getContext());
        }
        if (!isReferenceInvalid(result)) {
            if (listener != null) {
                listener.onComplete(url, result, null, LOAD_SUCCESS, true);
            }
        } else {
            //开始加载图片
            task = new DrawableLoadTask(listener, request);
            try {
                // The arguments passed to execute are not read by
                // DrawableLoadTask.doInBackground2, which takes the url from the request and does
                // not use maxSize; the size stored in the request is what counts.
                task.execute(url, maxSize);
            } catch (OutOfMemoryError e) {
                listener.onComplete(url, result, null, LOAD_OUT_OF_MEMORY, false);
            }
        }
        return task;
    }

    // 用于序列阅读模式图片的加载
    public boolean loadReadListBitmap(String url, ReadListLoadListener listener,
                                      com.u17.loader.imageloader.ImageLoadListener imageQueue, boolean readListLimitDown, boolean readListLimitInScrollDown,
                                      boolean canLoadImage) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Read-list requests use the app's default cache name and the screen width limit from init
        // as their max size.
        ImageRequest imageRequest = new ImageRequest(url, AppConfig.defaultUrl);
        imageRequest.setReadListMode(true);
        imageRequest.setMaxSize(SCREEN_MAX_WIDTH);
        imageRequest.setAllowDiskLoad(true);
        imageRequest.setFadeIn(true);
        imageRequest.setAllowDiskLoad(true);
        CloseableReference<CloseableImage> result = null;
        if (imageCache != null) {
            result = imageCache.getFromMemory(imageRequest, AppConfig.getContext());
        }
        // A memory hit counts only with a listener; with a null listener the method goes on to the
        // load path.
        if (!isReferenceInvalid(result) && listener != null) {
            listener.onComplete(url, result, LOAD_SUCCESS, true);
            return true;
        }
        //开始加载图片
        if (DebugLog.enabled) {
            DebugLog.log(TAG + " loadReadListModeBitmap", null, "disk url:" + url);
        }
        // A task starts only when both the queue accepts the url change and the caller allows
        // loading; it runs on the fixed executor and is handed back to the queue with setFetcher.
        // Returns true on a memory hit or a started task.
        if (imageQueue.cancelIfChanged(url) && canLoadImage) {
            ReadListLoadTask readListLoadTask = new ReadListLoadTask(listener, imageRequest);
            readListLoadTask.executeOnExecutor(MultiModeAsyncTask.FIXED_EXECUTOR, url);
            imageQueue.setFetcher(readListLoadTask);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the url is empty, has no known scheme, or the source yields nothing, since
     * CloseableReference.of returns null for a null value.
     */
    public CloseableReference<CloseableImage> fetchBitmap(MultiModeAsyncTask bitmapLoadTask
            , ImageRequest imageRequest) {
        CloseableImage bitmap = null;
        String url = imageRequest.getUrl();
        Scheme scheme = Scheme.getAttatchedScheme(url);
        if (scheme != null) {
            switch (scheme) {
                case FILE:
                    // 设置从SD卡缓存里面加载
                    String filePath = Scheme.FILE.cropUri(url);
                    File targetFile = new File(filePath);
                    long downloadStart = System.currentTimeMillis();
                    if (DEBUG) {
                        LogUtils.log(TAG + "startDownloadImage", "load from cache dir,start,url:" + url);
                    }
                    bitmap = com.u17.loader.imageloader.ImageDecodeUtils.decodeSampledBitmapFromFile(imageRequest, byteBufferFactory
                            , imageDecoder, screenInfo, targetFile);
                    if (DEBUG) {
                        long downloadEnd = System.currentTimeMillis();
                        LogUtils.log(TAG + "startDownloadImage", "load from cache dir,end,url:" + url
                                + ", use time:" + (downloadEnd - downloadStart) / 1000 + "s");
                    }
                    break;
                case HTTP:
                case HTTPS:
                    bitmap = downloadBitmapFromNet(bitmapLoadTask, imageRequest);
                    break;
                case RES:
                    // 从raw资源中加载
                    String resource = Scheme.RES.cropUri(url);
                    InputStream inputStream = null;
                    try {
                        Integer resId = Integer.valueOf(resource);
                        if (!TextUtils.isEmpty(resource) && resId != 0) {
                            inputStream = context.getResources().openRawResource(resId);
                            if (inputStream != null) {
                                // The whole stream is read in one call into an array sized by
                                // available().
                                byte[] bytes = new byte[inputStream.available()];
                                inputStream.read(bytes);
                                EncodedImage encodedImage = com.u17.loader.imageloader.ImageDecodeUtils.newEncodedImage(byteBufferFactory, bytes);
                                encodedImage.parseMetaData();
                                bitmap = com.u17.loader.imageloader.ImageDecodeUtils.decodeImage(encodedImage, imageRequest, imageDecoder, screenInfo);
                            }
                        }
                    } catch (IOException e) {
                        if (LogUtils.printStackTraces) {
                            e.printStackTrace();
                        }
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                if (LogUtils.printStackTraces) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return CloseableReference.of(bitmap);
    }

    /**
     * Returns null when offline, when no connection could be opened, on a non-200 status, on
     * cancellation or on any caught error; network errors other than a bad URL are reported with
     * status, url, elapsed time and network type.
     */
    public CloseableImage downloadBitmapFromNet(MultiModeAsyncTask bitmapLoadTask
            , ImageRequest imageRequest) {
        long downloadStart = System.currentTimeMillis();
        CloseableImage result = null;
        String url = imageRequest.getUrl();
        if (DEBUG) {
            LogUtils.log(TAG , "downloadBitmapNormalFromNet, now start load image:"
                    + url + ",now download from net:");
        }
        boolean networkAvailable = DensityUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            //如果网络不可用直接就返回就好了啊
            return null;
        }
        // Turns off HTTP keep-alive for the whole process on releases before FROYO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        HttpURLConnection conn = null;
        PooledByteBufferOutputStream shareOutputStream = null;
        //从内存池中拿到这样的一个公共的byteBuffer进行操作
        byte[] byteBuffer = byteArrayPool.get(ImageFetcher.BUFFER_SIZE);
        long start = 0;
        int responseCode = -1;
        try {
            // start stays 0 unless timing is enabled, so the elapsed time in error reports is then
            // the full elapsed realtime rather than the request time.
            if (AppConfig.timingEnabled) {
                start = SystemClock.elapsedRealtime();
            }
            conn = openConnectionFollowRedirects(imageRequest.getUrl());
            if (conn == null) {
                return null;
            }
            int currentOffset = 0;
            int totalLength = 0;
            responseCode = conn.getResponseCode();
            totalLength = conn.getContentLength();
            if (DEBUG) {
                LogUtils.log(ImageFetcher.class.getSimpleName(), "加载普通图片,responseCode=" + responseCode
                        + ",imageUri =" + url + ", size:" + totalLength);
            }
            // For error statuses getInputStream throws, so those cases land in the generic catch
            // and are reported instead of reaching the status check.
            InputStream in = conn.getInputStream();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // A known content length presizes the pooled output stream; an unknown length (-1)
            // uses the default size.
            if (totalLength > 0) {
                shareOutputStream = byteBufferFactory.newOutputStream(totalLength);
            } else {
                shareOutputStream = byteBufferFactory.newOutputStream();
            }
            while (true) {
                int mReadBytes = in.read(byteBuffer);
                if (mReadBytes < 0) {
                    break;
                }
                if (mReadBytes > 0) {
                    shareOutputStream.write(byteBuffer, 0, mReadBytes);
                    currentOffset += mReadBytes;
                    // Percent of the declared length: 8192 bytes read of 32768 gives 25.
                    int progress = (int) (currentOffset * 1.0f / totalLength * 100);
                    // Checked after each chunk, so cancellation stops the download within one
                    // 16384-byte read.
                    if (bitmapLoadTask.isCancelled()) {
                        return null;
                    }
                    if (imageRequest.isProgressEnabled()) {
                        bitmapLoadTask.publishProgress(progress);
                    }
                }
            }
            // Decoding happens inside the try, so a decode error or out-of-memory here is also
            // caught and turns into null.
            result = decodeDownloadedStream(shareOutputStream, imageRequest);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ErrorReporter.getInstance(null).report(e, responseCode, url, SystemClock.elapsedRealtime() - start, DensityUtils.getNetworkType());
            ErrorReporter.getInstance(null).report("下载图片异常(downloadBitmapNormalFromNet)", e, responseCode, url, SystemClock.elapsedRealtime() - start, DensityUtils.getNetworkType());
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            ErrorReporter.getInstance(null).report(e, responseCode, url, SystemClock.elapsedRealtime() - start, DensityUtils.getNetworkType());
            ErrorReporter.getInstance(null).report("下载图片异常(downloadBitmapNormalFromNet)", e, responseCode, url, SystemClock.elapsedRealtime() - start, DensityUtils.getNetworkType());
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects, returns the scratch array and closes the pooled stream on every path,
            // success or failure.
            if (conn != null) {
                conn.disconnect();
            }
            byteArrayPool.release(byteBuffer);
            if (shareOutputStream != null) {
                shareOutputStream.close();
            }
            long downloadEnd = System.currentTimeMillis();
            if (DEBUG) {
                LogUtils.log(TAG + " downloadBitmapNormalFromNet",
                        " download url:" + url + ",use time:" + (downloadEnd - downloadStart));
            }
        }

        return result;
    }

    /**
     * 从outPutStream进行bitmap的解码，然后再对该bitmap进行缓存返回就好了啊
     */
    private CloseableImage decodeDownloadedStream(PooledByteBufferOutputStream shareOutputStream,
                                                  ImageRequest request) {
        // toByteBuffer is taken before the caller's finally closes the output stream; the buffer
        // reference is owned and closed here.
        PooledByteBuffer byteBuffer = shareOutputStream.toByteBuffer();
        CloseableReference<PooledByteBuffer> byteBufferRef = CloseableReference.of(byteBuffer);
        CloseableReference<byte[]> finalByteBufferRef = null;
        EncodedImage finalEncodedImage = null, encodedImage = null;
        try {
            encodedImage = new EncodedImage(byteBufferRef);
            encodedImage.parseMetaData();
            // WebP is transcoded only if needed, so finalEncodedImage may hold a new buffer; both
            // encoded images are closed in finally.
            finalEncodedImage = com.u17.loader.imageloader.ImageDecodeUtils.transcodeWebpIfNeeded(encodedImage, byteBufferFactory);
            PooledByteBuffer jpegTranscodeByteBuffer = finalEncodedImage.getByteBufferRef().get();
            final int length = jpegTranscodeByteBuffer.size();
            // The pool may hand back a larger array than asked; read copies exactly length bytes
            // into its start, for example 20000 bytes into an array of at least 20000.
            finalByteBufferRef = bufferPool.get(length);
            try {
                byte[] reUsedBuffer = finalByteBufferRef.get();
                jpegTranscodeByteBuffer.read(0, reUsedBuffer, 0, length);
                //将文件保存到本地文件系统中
                imageCache.saveToDisk(request.getUrl(), request.getCacheName(), reUsedBuffer, request.isDiskCacheEnabled());
            } finally {
                // The pooled array goes back to the pool before decoding, so nothing after this
                // block may use reUsedBuffer.
                CloseableReference.closeSafely(finalByteBufferRef);
            }
            final CloseableImage closeableImage = com.u17.loader.imageloader.ImageDecodeUtils.decodeImage(finalEncodedImage, request, imageDecoder, screenInfo);
            return closeableImage;
        } finally {
            EncodedImage.closeSafely(encodedImage);
            EncodedImage.closeSafely(finalEncodedImage);
            CloseableReference.closeSafely(byteBufferRef);
        }
    }

    /**
     * When the application asks for it, passes the first value of the X-Meteors response header to
     * the application; a missing or empty header does nothing.
     */
    private void checkFreeFlowState(HttpURLConnection connection) {
        if (AppConfig.getApplication().isNeedCheckFreeFlowState()) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers != null) {

                List<String> meteoramap = headers.get("X-Meteors");
                if (meteoramap != null && !meteoramap.isEmpty()) {
                    String meterostr = meteoramap.get(0);
                    AppConfig.getApplication().checkHasUserOver(meterostr);
                }
            }
        }
    }


    /**
     * Pausing only makes tasks that have not yet passed their wait loop block; a task already
     * loading finishes. Resuming wakes every waiting task.
     */
    public void setPaused(boolean pause) {
        synchronized (pauseLock) {
            this.paused = pause;
            if (!this.paused) {
                // 通知恢复工作
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * Cancels with interruption each task not already cancelled, then empties the map, so later
     * lookups see no tasks.
     */
    public void cancelAllTasks() {
        if (loadingTasks == null || loadingTasks.size() == 0) {
            return;
        }
        for (String key : loadingTasks.keySet()) {
            ReadListLoadTask task = loadingTasks.get(key);
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
        loadingTasks.clear();
    }

    /**
     * An id of -1 means no placeholder and returns null without decoding.
     */
    private Bitmap getPlaceholder(int resId) {
        Bitmap placeholder = null;
        if (!CommonUtil.isEmptyMap(placeholderCache)) {
            SoftReference<Bitmap> reference = placeholderCache.get(resId);
            if (reference != null) {
                placeholder = reference.get();
            }
        }
        if (placeholder == null && resId != -1) {
            // A decode that returns null is still stored, so the next call finds a null referent
            // and decodes again.
            placeholder = BitmapFactory.decodeResource(resources, resId);
            placeholderCache.put(resId, new SoftReference<Bitmap>(placeholder));
        }
        return placeholder;
    }

    /**
     * Returns false if the task bound to the view already loads the same url or state;
     * otherwise cancels that task and returns true.
     */
    public boolean shouldLoadImage(String url, int loadingResId, ImageView imageView) {
        // Only a TaskBitmapDrawable on the view links it to a task; any other drawable means no
        // task and a load is allowed.
        ImageViewLoadTask loadingtask = null;
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskBitmapDrawable) {
                loadingtask = ((TaskBitmapDrawable) drawable).getTask();
            }
        }
        if (loadingtask != null) {
            // A task's url is set only when its doInBackground2 begins, so a task still waiting to
            // run has no url and falls through to cancellation here.
            String bound = loadingtask.getUrl();
            if (!TextUtils.isEmpty(bound)) {
                if (bound.equals(url)) {//如果bound URL 和 查询的URL 是同一个地址，则直接返回 false
                    return false;
                }
                // A task whose state equals loadingResId is also kept and not cancelled.
                if (loadingtask.getState() == loadingResId) {
                    return false;
                }
            }
            loadingtask.cancel(true);//如果是不同的URL则直接进行任务的取消
        }
        return true;
    }

    /**
     * 清除缓存
     */
    public void cancelLoad(String url) {
        if (imageCache != null) {
            BaseCache diskCache = imageCache.getDiskCache(url);
            if (diskCache != null) {
                diskCache.clear();
            }
        }
    }

    public void clearMemoryCache() {
        if (imageCache != null) {
            imageCache.clearMemory();
        }
    }

    /**
     * 创建带超时限制的网络链接
     *
     * @throws IOException
     */
    public static HttpURLConnection openConnection(String urlString) throws IOException {
        // The url goes through the client manager's rewrite before opening, so the host actually
        // contacted may differ from urlString.
        HttpClientManager httpClientManager = HttpClientManager.getInstance();
        URL url = new URL(urlString);
        url = httpClientManager.rewriteUrl(url);
        HttpURLConnection connection = httpClientManager.getUrlFactory().open(url);
        // Proxy keep-alive and the custom User-Agent are sent only when the provider free-flow
        // mode is on.
        if (HttpClientManager.getInstance().isProviderFreeFlowEnabled()) {
            connection.setRequestProperty("Proxy-Connection", "keep-alive");
            connection.setRequestProperty("User-Agent", httpClientManager.getUserAgent());
        }
        // 20 seconds each to connect and to read; a timeout surfaces as an IOException to the
        // caller.
        connection.setConnectTimeout(ImageFetcher.CONNECT_TIMEOUT);
        connection.setReadTimeout(ImageFetcher.READ_TIMEOUT);
        connection.setRequestMethod("GET");
        connection
                .addRequestProperty(
                        "Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        connection.addRequestProperty("Accept-Language", "zh-CN");
        connection.addRequestProperty("Charset", "UTF-8");
        connection.addRequestProperty("Connection", "Keep-Alive");

        return connection;
    }

    /**
     * 创建网络链接，重定向3次
     *
     * @param urlString 待访问的链接地址
     */
    public static HttpURLConnection openConnectionFollowRedirects(String urlString) {
        // Returns null when offline; an IO or URL error is swallowed and returns whatever
        // connection had been opened so far, which is null if the first open failed.
        HttpURLConnection connection = null;
        boolean networkAvailable = DensityUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            //如果网络不可用直接就返回就好了啊
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        int redirectCount = 0;
        try {
            connection = ImageFetcher.openConnection(urlString);
            // HttpURLConnection follows same-protocol redirects by itself, so a 3xx usually
            // reaches this loop only across an http/https switch. Each 3xx opens the Location
            // target; redirectCount 0 through 3 all pass the check, so there are at most four
            // redirects and five requests. The last connection is returned even if it still answers
            // 3xx.
            while (connection.getResponseCode() / 100 == 3
                    && redirectCount <= ImageFetcher.MAX_REDIRECTS) {
                redirectCount++;
                urlString = new URL(new URL(urlString), connection.getHeaderField("Location")).toString();
                connection = ImageFetcher.openConnection(urlString);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * True for null or for an image that has already been closed.
     */
    public boolean isImageInvalid(CloseableImage image) {
        return image == null || image.isClosed();
    }

    /**
     * True for null or a reference already closed; callers use this both for cache hits and for
     * task results.
     */
    private boolean isReferenceInvalid(CloseableReference<CloseableImage> reference) {
        return reference == null || !reference.isValid();
    }

    /**
     * Placeholder drawable that ties an image view to its load task; the weak reference lets a
     * finished or dropped task be collected while the drawable stays on screen.
     */
    public class TaskBitmapDrawable extends BitmapDrawable {
        private final WeakReference<ImageViewLoadTask> task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageViewLoadTask task) {
            super(res, bitmap);
            this.task = new WeakReference<>(task);
        }

        public ImageViewLoadTask getTask() {
            return task.get();
        }

    }

    /**
     * Loads one image for one view: waits while paused, tries disk then source only while the view
     * is still bound to this task, and stores success in memory when the request allows.
     */
    public class ImageViewLoadTask extends MultiModeAsyncTask<Object, Object, CloseableReference<CloseableImage>> {
        private final WeakReference<ImageView> boundView;
        private ImageRequest request;
        private ImageLoadListener listener;
        private String url;
        /**
         * Copied from the request's initial state in doInBackground2; shouldLoadImage compares it
         * with the placeholder id.
         */
        private int state;

        public ImageViewLoadTask(ImageView imageView, ImageLoadListener imageLoadListener, ImageRequest imageRequest) {
            this.boundView = new WeakReference<>(imageView);
            this.listener = imageLoadListener;
            this.request = imageRequest;
        }

        public String getUrl() {
            return url;
        }

        public int getState() {
            return state;
        }

        public ImageRequest getRequest() {
            return request;
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */

        public ImageView getBoundImageView() {
            // A view that has since been given another task's drawable, or a plain image, yields
            // null, so a recycled view never receives a stale result.
            final ImageView imageView = boundView.get();
            if (imageView != null) {
                final Drawable drawable = imageView.getDrawable();
                if (drawable instanceof TaskBitmapDrawable) {
                    final TaskBitmapDrawable taskBitmapDrawable = (TaskBitmapDrawable) drawable;
                    final ImageViewLoadTask bitmapLoadTask = taskBitmapDrawable.getTask();
                    if (this == bitmapLoadTask) {
                        return imageView;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart(getBoundImageView());
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // The first progress value is the percent from downloadBitmapFromNet.
                int loaded = (int) values[0];
                listener.onProgress(loaded, url);
            }
        }

        @Override
        protected void onCancelled(CloseableReference<CloseableImage> result) {
            super.onCancelled(result);
            // Wakes waiters so they re-check their loop conditions after a cancellation.
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        }

        @Override
        protected CloseableReference<CloseableImage> doInBackground2(Object... params) {
            this.url = request.getUrl();
            this.state = request.getInitialState();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseLock) {
                // If cancel interrupts the worker, wait throws, the exception is ignored and the
                // loop re-checks isCancelled, which ends the wait.
                while (paused && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            CloseableReference<CloseableImage> result = null;
            // Disk load is skipped when disabled by the request, when cancelled, or when the view
            // no longer points at this task.
            if (!isCancelled() && getBoundImageView() != null) {
                if (request.isDiskLoadEnabled()) {
                    result = imageCache.loadFromDisk(request, imageDecoder, screenInfo);
                }
            }
            if (isReferenceInvalid(result)) {
                if (!isCancelled() && getBoundImageView() != null) {
                    result = fetchBitmap(this, request);
                }
            }

            if (!isReferenceInvalid(result)) {
                if (request.isMemoryCacheEnabled()) {
                    // When the cache returns its own reference, that one is returned in place of
                    // the fetched result.
                    CloseableReference<CloseableImage> cached = imageCache.cacheBitmap(request, result, AppConfig.getContext());
                    if (cached != null) return cached;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(CloseableReference<CloseableImage> result) {
            // Cancelled tasks and unbound views get no callback at all; a bound view gets
            // LOAD_SUCCESS or LOAD_FAILED with false as the last argument.
            if (isCancelled()) {
                return;
            }
            if (listener == null) {
                return;
            }
            final ImageView boundImageView = getBoundImageView();
            if (!isReferenceInvalid(result) && boundImageView != null) {
                listener.onComplete(url, result, boundImageView, ImageFetcher.LOAD_SUCCESS, false);
            } else if (boundImageView != null) {
                listener.onComplete(url, result, boundImageView, ImageFetcher.LOAD_FAILED, false);
            }
        }
    }

    /**
     * Read-list loader with no view: skips the disk cache for file urls, records why a load failed
     * in state, and always stores successes in memory.
     */
    public class ReadListLoadTask extends MultiModeAsyncTask<Object, Object, CloseableReference<CloseableImage>> {
        private ReadListLoadListener listener;
        private ImageRequest request;
        /**
         * Stays LOAD_FAILED when nothing throws but no image results; a caught error overwrites it
         * with LOAD_ERROR or LOAD_OUT_OF_MEMORY.
         */
        private int state = LOAD_FAILED;

        public ReadListLoadTask(ReadListLoadListener readListLoadListener, ImageRequest imageRequest) {
            this.listener = readListLoadListener;
            this.request = imageRequest;
        }

        public ReadListLoadListener getListener() {
            return listener;
        }

        public String getUrl() {
            // Returns the empty string instead of null when no request is held.
            if (request == null) {
                return "";
            }
            return request.getUrl();
        }

        public ImageRequest getRequest() {
            return request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onProgress((int) values[0], getUrl());
            }
        }

        @Override
        protected void onCancelled(CloseableReference<CloseableImage> result) {
            super.onCancelled(result);
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        }

        @Override
        protected CloseableReference<CloseableImage> doInBackground2(Object... params) {
            String url = getUrl();
            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseLock) {
                while (paused && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {

                    }
                }
            }
            // Local files are read straight from their path by fetchBitmap, so the disk cache is
            // consulted only for other schemes.
            boolean filePath = Scheme.getAttatchedScheme(url) == Scheme.FILE;
            CloseableReference<CloseableImage> result = null;
            if (!filePath) {
                try {
                    result = imageCache.loadFromDisk(request, imageDecoder, screenInfo);
                } catch (OutOfMemoryError e) {
                    state = LOAD_OUT_OF_MEMORY;
                } catch (Exception e) {
                    state = LOAD_ERROR;
                }
            }
            // A failed disk load falls through to the source fetch, so a disk error's state is
            // replaced if the fetch then throws too.
            if (isReferenceInvalid(result)) {
                if (!isCancelled()) {
                    try {
                        result = fetchBitmap(this, request);
                    } catch (OutOfMemoryError e) {
                        state = LOAD_OUT_OF_MEMORY;
                    } catch (Exception e) {
                        state = LOAD_ERROR;
                    }
                }
            }

            if (!isReferenceInvalid(result)) {
                CloseableReference<CloseableImage> cached = imageCache.cacheBitmap(request, result, AppConfig.getContext());
                if (cached != null) {
                    return cached;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(CloseableReference<CloseableImage> result) {
            if (isCancelled()) {
                return;
            }
            if (!isReferenceInvalid(result)) {
                if (listener != null) {
                    listener.onComplete(getUrl(), result, ImageFetcher.LOAD_SUCCESS, false);
                }
            } else {
                if (listener != null) {
                    // Failure passes a null result with the recorded state, so a listener sees why
                    // the load failed rather than just LOAD_FAILED.
                    listener.onComplete(getUrl(), null, state, false);
                }
            }
        }
    }

    /**
     * Loader for callers without a view: no binding check, disk and source are tried regardless of
     * request flags, and successes always go into memory.
     */
    public class DrawableLoadTask extends MultiModeAsyncTask<Object, Object, CloseableReference<CloseableImage>> {
        private DrawableLoadListener listener;
        private int state;
        private String url;
        private ImageRequest request;

        public DrawableLoadTask(DrawableLoadListener imageLoadListener, ImageRequest imageRequest) {
            this.listener = imageLoadListener;
            this.request = imageRequest;
        }

        public String getUrl() {
            return url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart(null);
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Unlike the other tasks, the superclass progress hook is not called before the
            // listener.
            if (listener != null) {
                listener.onProgress((int) values[0], url);
            }
        }

        @Override
        protected void onCancelled(CloseableReference<CloseableImage> result) {
            super.onCancelled(result);
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        }

        @Override
        protected CloseableReference<CloseableImage> doInBackground2(Object... params) {
            this.url = request.getUrl();
            this.state = request.getInitialState();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (DEBUG) {
                LogUtils.log(TAG, " load drawee image:" + url + ", now doInBackground start");
            }
            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseLock) {
                while (paused && !isCancelled()) {
                    try {
                        if (DEBUG) {
                            LogUtils.log(TAG, " load drawee image:" + url + ", now doInBackground pause");
                        }
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            CloseableReference<CloseableImage> result = null;
            if (!isCancelled()) {
                if (DEBUG) {
                    LogUtils.log(TAG, " load drawee image:" + url + ", now doInBackground , load from diskcache");
                }
                result = imageCache.loadFromDisk(request, imageDecoder, screenInfo);
            }
            // The source is fetched only if not cancelled and the disk result is missing or
            // closed.
            if (!isCancelled() && isReferenceInvalid(result)) {
                result = fetchBitmap(this, request);
            }

            if (!isReferenceInvalid(result)) {
                CloseableReference<CloseableImage> cached = imageCache.cacheBitmap(request, result, AppConfig.getContext());
                if (cached != null) {
                    return cached;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(CloseableReference<CloseableImage> result) {
            // Cancelled tasks report nothing; otherwise the listener gets LOAD_SUCCESS or
            // LOAD_FAILED with a null view and false as the last argument.
            if (isCancelled()) {
                return;
            }
            if (!isReferenceInvalid(result)) {
                if (DEBUG) {
                    LogUtils.log(TAG, " load drawee image:" + url + ", now postExecute, success");
                }
                if (listener != null) {
                    listener.onComplete(url, result, null, ImageFetcher.LOAD_SUCCESS, false);
                }
            } else {
                if (DEBUG) {
                    LogUtils.log(TAG, " load drawee image:" + url + ", now postExecute, failed");
                }
                if (listener != null) {
                    listener.onComplete(url, result, null, ImageFetcher.LOAD_FAILED, false);
                }
            }
        }
    }

    /**
     * 图片加载监听器，用于监听是否加载成功，成功后对图片的操作 Interface definition for a callback to be invoked when an image file is loaded.
     */
    public interface ImageLoadListener {
        void onStart(ImageView imageView);

        void onProgress(int progress, String url);

        void onComplete(String url, CloseableReference<CloseableImage> result, ImageView imageView, int state, boolean isOOM);
    }

    /**
     * 图片加载监听器，用于监听是否加载成功，成功后对图片的操作.
     */
    public interface DrawableLoadListener {
        void onStart(ImageView imageView);

        void onProgress(int progress, String url);

        void onComplete(String url, CloseableReference<CloseableImage> result, ImageView imageView, int state, boolean isOOM);
    }

    /**
     * Callbacks for read-list loads; on failure onComplete gets a null result and the recorded
     * state code.
     */
    public interface ReadListLoadListener {
        void onStart();

        void onProgress(int progress, String url);

        void onComplete(String url, CloseableReference<CloseableImage> result, int state, boolean isOOM);

    }

    /**
     * URI schemes matched by prefix; each prefix is the scheme name followed by "://".
     */
    public enum Scheme {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        RES("res"),
        /**
         * Its prefix is just "://", so it matches only a uri that begins with that;
         * getAttatchedScheme returns it directly for anything unmatched.
         */
        UNKOWN("");

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = this.scheme + "://";
        }

        private String uriPrefix;
        private String scheme;

        public static Scheme getAttatchedScheme(String uri) {
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            for (Scheme value : values()) {
                if (value.isBelongToScheme(uri)) {
                    return value;
                }
            }
            return UNKOWN;
        }


        public boolean isBelongToScheme(String uri) {
            String lowCaseUri = uri.toLowerCase(Locale.US);
            return lowCaseUri.startsWith(uriPrefix);
        }

        public String wrapUri(String path) {
            return uriPrefix + path;
        }

        /**
         * Strips the prefix from the original uri, keeping its case; a uri of another scheme
         * throws IllegalArgumentException.
         */
        public String cropUri(String uri) {
            if (!isBelongToScheme(uri)) {
                throw new IllegalArgumentException(uri + "与" + scheme + "不符合");
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
