package com.u17.loader.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.webp.WebpBitmapFactory;
import com.facebook.common.webp.WebpSupportStatus;
import com.u17.comic.image.common.ImageResult;
import com.u17.comic.image.decode.AnimatedImageDecoder;
import com.u17.comic.image.decode.DefaultImageDecoder;
import com.u17.comic.image.memory.ImageMemoryManager;
import com.u17.comic.image.memory.MemoryPoolFactory;

import java.util.List;

import animated.AnimatedDrawableFactory;
import animated.AnimatedFactory;
import animated.AnimatedFactoryProvider;
import animated.DefaultAnimatedDrawableFactory;
import bitmap.BitmapPool;
import bitmap.BitmapPoolProvider;
import bitmap.PoolBitmapCreator;
import cache.BitmapCache;
import cache.BitmapCacheFactory;
import cache.BitmapCacheKeyFactory;
import cache.DefaultImageCodec;
import cache.ImageCodec;
import cache.MemoryCacheParams;
import cache.MemoryCacheParamsSupplier;
import executor.DefaultExecutorSupplier;
import executor.ExecutorSupplier;
import filecache.FileCacheFactory;
import filecache.FileCacheFactoryProvider;
import format.ImageFormatDetector;
import image.CloseableImage;
import image.cache.ImageCache;

/**
 * Factory class that gives access to instances of various image pipeline requirements.
 */
public class ImagePipelineFactory {
  private static final Class<?> TAG = ImagePipelineFactory.class;
  private final ImageCodec imageCache;
  private final MemoryPoolFactory poolFactory;
  private final PooledByteBufferFactory pooledByteBufferFactory;

  private final int poolSize;

  private static ImagePipelineFactory sInstance = null;

  private static final int MAX_THREAD_COUNT = 4;

  private BitmapCache<ImageResult, CloseableImage>
      bitmapMemoryCache;

  private BitmapPool producerFactory;
  private FileCacheFactory fileCacheFactory;
  private com.u17.comic.image.decode.ImageDecoder imageDecoder;

  private final Supplier<MemoryCacheParams> memoryCacheParamsSupplier;

  private final BitmapCache.CacheKeyFactory cacheKeyFactory;

  private final ExecutorSupplier executorSupplier;

  private AnimatedFactory animatedFactoryProvider;
  private final Bitmap.Config bitmapConfig;
  private final MemoryTrimmableRegistry memoryTrimmableRegistry;

  private static ImageFetcher sImageFetcher;

  private AnimatedDrawableFactory animatedDrawableFactory;

  @Nullable private AnimatedImageDecoder animatedImageDecoder;

  private Context context;

  /**
   * Throws NullPointerException with this message if initialize has not been called.
   */
  public static ImagePipelineFactory getInstance() {
    return Preconditions.checkNotNull(
        sInstance,
        "ImagePipelineFactory was not initialized!");
  }

  /**
   * Initializes the pipeline factory.
   */
  public static synchronized void initialize(Context context) {
    // Each call replaces the instance. sImageFetcher is static, so it stays bound to the pools of
    // the first instance that created it.
    sInstance = new ImagePipelineFactory(context);
  }

  public ImagePipelineFactory(Context context) {
    this.context = context;

    final int cpuCount = com.u17.loader.imageloader.DownloadItem.getCpuCount();
    // Capped at 4. For example, 8 cores gives 4 threads and 2 cores gives 2.
    final int threadCount = Math.min(MAX_THREAD_COUNT, cpuCount);
    this.executorSupplier = new DefaultExecutorSupplier(threadCount);

    final ActivityManager activityManager =
        (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

    this.memoryCacheParamsSupplier = new MemoryCacheParamsSupplier(activityManager);

    this.cacheKeyFactory = new BitmapCacheKeyFactory();

    this.bitmapConfig = Bitmap.Config.ARGB_8888;

    this.memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();

    // getDefaultPoolSize always returns 0, so both the pool factory and the byte buffer factory
    // receive 0.
    poolSize = getDefaultPoolSize();
    poolFactory = new MemoryPoolFactory(ImageMemoryManager.getInstance().getPoolConfig(), getDefaultPoolSize());
    pooledByteBufferFactory = poolFactory.getPooledByteBufferFactory(poolSize);
    imageCache = DefaultImageCodec.getInstance();

    // Only when a WebP factory exists is it published globally and given a creator that draws
    // bitmaps from poolFactory.
    WebpBitmapFactory webpBitmapFactory = WebpSupportStatus.loadWebpBitmapFactoryIfExists();
    if (webpBitmapFactory != null) {
      PoolBitmapCreator bitmapCreator = new PoolBitmapCreator(poolFactory);
      WebpSupportStatus.sWebpBitmapFactory = webpBitmapFactory;
      webpBitmapFactory.setBitmapCreator(bitmapCreator);
    }

  }

  /**
   * Built on the first call and shared through a static field. Later calls ignore any config
   * changes made here.
   */
  public ImageFetcher getImageFetcher() {
    if (sImageFetcher == null) {
      ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig(com.u17.configs.AppConfig.getContext());
      // 0.3 sets the memory cache to 30 percent. Thumbnail fetchers use 0.05.
      cacheConfig.setMemCachePercent(0.3f);
      cacheConfig.compressFormat = Bitmap.CompressFormat.PNG;
      cacheConfig.diskCacheEnabled = true;
      cacheConfig.cacheEnabled = false;
      cacheConfig.memoryCacheEnabled = true;

      sImageFetcher =
              new ImageFetcher(context, imageCache, pooledByteBufferFactory,
                      poolFactory.getBitmapPool(), poolFactory.getByteArrayPool(), getImageDecoder());

      sImageFetcher.init(cacheConfig);
    }
    return sImageFetcher;
  }

  /**
   * Every call builds a new fetcher with a small memory cache. Callers keep and reuse the returned
   * instance.
   */
  public ImageFetcher createThumbnailFetcher(String key) {
    ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig(com.u17.configs.AppConfig.getContext());
    cacheConfig.setMemCachePercent(0.05f);
    cacheConfig.compressFormat = Bitmap.CompressFormat.PNG;
    cacheConfig.quality = 70;
    cacheConfig.cacheEnabled = false;
    cacheConfig.diskCacheEnabled = true;
    cacheConfig.memoryCacheEnabled = true;

    ImageFetcher imageFetcher =
            new ImageFetcher(context, imageCache, poolFactory.getPooledByteBufferFactory(poolSize),
                    poolFactory.getBitmapPool(), poolFactory.getByteArrayPool(), getImageDecoder());

    imageFetcher.init(cacheConfig);
    return imageFetcher;
  }


  /**
   * Returns null when no animated factory is available.
   */
  @javax.annotation.Nullable
  public AnimatedDrawableFactory getAnimatedDrawableFactoryFor(Context context) {
    AnimatedFactory animatedFactoryProvider = getAnimatedFactoryProvider();
    return animatedFactoryProvider == null ? null : animatedFactoryProvider
            .getAnimatedDrawableFactory(context);
  }

  /**
   * Created once. The inner factory passed here may be null.
   */
  public AnimatedDrawableFactory getAnimatedDrawableFactory() {
    if (animatedDrawableFactory == null) {
      this.animatedDrawableFactory = new DefaultAnimatedDrawableFactory(
              context.getResources(),
              getAnimatedDrawableFactoryFor(context));
    }
    return animatedDrawableFactory;
  }

  public PooledByteBufferFactory getPooledByteBufferFactory() {
    return pooledByteBufferFactory;
  }

  @javax.annotation.Nullable
  private AnimatedFactory getAnimatedFactoryProvider() {
    if (animatedFactoryProvider == null) {
      animatedFactoryProvider = AnimatedFactoryProvider.create(
              getProducerFactory(),
              executorSupplier,
              getBitmapMemoryCache());
    }
    return animatedFactoryProvider;
  }

  public BitmapCache<ImageResult, CloseableImage> getBitmapMemoryCache() {
    if (bitmapMemoryCache == null) {
      bitmapMemoryCache = BitmapCacheFactory.create(
          memoryCacheParamsSupplier,
          memoryTrimmableRegistry,
          cacheKeyFactory);
    }
    return bitmapMemoryCache;
  }

  public BitmapPool getProducerFactory() {
    if (producerFactory == null) {
      producerFactory = BitmapPoolProvider.create(
              poolFactory,
              getFileCacheFactory());
    }
    return producerFactory;
  }

  public FileCacheFactory getFileCacheFactory() {
    if (fileCacheFactory == null) {
      fileCacheFactory = FileCacheFactoryProvider.create(poolFactory, loggingEnabled);
    }
    return fileCacheFactory;
  }

  /**
   * The gif and webp decoders stay null when no animated factory exists. DefaultImageDecoder then
   * receives null for both.
   */
  public com.u17.comic.image.decode.ImageDecoder getImageDecoder() {
    if (imageDecoder == null) {
      com.u17.comic.image.decode.ImageDecoder gifDecoder = null;
      com.u17.comic.image.decode.ImageDecoder webpDecoder = null;
      AnimatedFactory animatedFactoryProvider = getAnimatedFactoryProvider();
      if (animatedFactoryProvider != null) {
        gifDecoder = animatedFactoryProvider.getGifDecoder(bitmapConfig);
        webpDecoder = animatedFactoryProvider.getWebPDecoder(bitmapConfig);
      }
      imageDecoder = new DefaultImageDecoder(gifDecoder, webpDecoder, getFileCacheFactory(), null);
      ImageFormatDetector formatDetector = ImageFormatDetector.getInstance();
      // This runs only when the decoder is first built, not on later calls.
      formatDetector.setFormatCheckers((List) null);
    }
    return imageDecoder;
  }

  public ImageCodec getImageCache() {
    return imageCache;
  }

  public static int getDefaultPoolSize () {
    return 0;
  }

  /**
   * Read once, when the file cache factory is first created. Changing it afterwards has no effect
   * on that factory.
   */
  public boolean loggingEnabled = false;
}
