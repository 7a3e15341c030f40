/*
 * Builds and hands out the shared image-decoding parts: caches, pools, decoders and configured
 * ImageFetcher instances. A process-wide instance is set by initialize(Context) and read through
 * getInstance(). The constructor builds the executors, memory cache parameters, pools, byte buffer
 * factory and cache key factory at once. The heavier parts are built on first use and then reused:
 * getImageDecoder pulls in the animated factory, which needs the platform bitmap factory, the
 * platform decoder and the bitmap memory cache. None of these lazy getters is synchronized, so
 * concurrent first calls can each build their own object.
 */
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
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.DefaultDrawableFactory;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.animated.factory.AnimatedFactoryProvider;
import com.facebook.imagepipeline.bitmaps.HoneycombBitmapCreator;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactoryProvider;
import com.facebook.imagepipeline.cache.BitmapCountingMemoryCacheFactory;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheTrimStrategy;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.DefaultImageDecoder;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.platform.PlatformDecoderFactory;

import java.util.List;

import image.cache.ImageCache;

/**
 * Factory class that gives access to instances of various image pipeline requirements.
 */
public class ImagePipelineFactory {
  /**
   * Class used as a log tag.
   */
  private static final Class<?> TAG = ImagePipelineFactory.class;
  /**
   * Holds DefaultCacheKeyFactory's singleton, which getImageCache also returns.
   */
  private final CacheKeyFactory imageCache;
  private final PoolFactory poolFactory;
  private final PooledByteBufferFactory pooledByteBufferFactory;

  /**
   * getDefaultPoolSize returns 0, so this always holds 0.
   */
  private final int poolSize;

  /**
   * Replaced on every initialize call; getInstance fails until the first call.
   */
  private static ImagePipelineFactory sInstance = null;

  private static final int MAX_THREAD_COUNT = 4;

  private CountingMemoryCache<CacheKey, CloseableImage>
      bitmapMemoryCache;

  private PlatformBitmapFactory producerFactory;
  private PlatformDecoder fileCacheFactory;
  private ImageDecoder imageDecoder;

  private final Supplier<MemoryCacheParams> memoryCacheParamsSupplier;

  /**
   * Despite its name, this holds the bitmap cache trim strategy passed to the memory cache
   * factory.
   */
  private final CountingMemoryCache.CacheTrimStrategy cacheKeyFactory;

  private final ExecutorSupplier executorSupplier;

  private AnimatedFactory animatedFactoryProvider;
  private final Bitmap.Config bitmapConfig;
  private final MemoryTrimmableRegistry memoryTrimmableRegistry;

  /**
   * Static, so a fetcher built through one factory instance is also returned by factories made by
   * later initialize calls.
   */
  private static ImageFetcher sImageFetcher;

  private DrawableFactory animatedDrawableFactory;


  private Context context;

  /**
   * Throws from checkNotNull with the given message if initialize has not run yet.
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
    sInstance = new ImagePipelineFactory(context);
  }

  public ImagePipelineFactory(Context context) {
    this.context = context;

    // Worker count is capped at 4: 8 cores give 4 threads, 2 cores give 2.
    final int cpuCount = com.u17.loader.imageloader.DownloadItem.getCpuCount();
    final int threadCount = Math.min(MAX_THREAD_COUNT, cpuCount);
    this.executorSupplier = new DefaultExecutorSupplier(threadCount);

    final ActivityManager activityManager =
        (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

    this.memoryCacheParamsSupplier = new DefaultBitmapMemoryCacheParamsSupplier(activityManager);

    this.cacheKeyFactory = new BitmapMemoryCacheTrimStrategy();

    this.bitmapConfig = Bitmap.Config.ARGB_8888;

    this.memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();

    poolSize = getDefaultPoolSize();
    // Pools use PoolConfig's builder defaults, and every lazy getter below draws its pools from
    // this one factory.
    poolFactory = new PoolFactory(PoolConfig.newBuilder().build());
    // Fresco's argument here is the memory chunk type, not a pool size: buffer memory, since native memory chunks
    // need Fresco's libimagepipeline.so, which exists only for Android devices.
    pooledByteBufferFactory = poolFactory.getPooledByteBufferFactory(MemoryChunkType.BUFFER_MEMORY);
    imageCache = DefaultCacheKeyFactory.getInstance();

    // The loader returns null when WebP bitmap support is not available, so the static WebP
    // factory is only set and given a pooled bitmap creator when it exists.
    WebpBitmapFactory webpBitmapFactory = WebpSupportStatus.loadWebpBitmapFactoryIfExists();
    if (webpBitmapFactory != null) {
      HoneycombBitmapCreator bitmapCreator = new HoneycombBitmapCreator(poolFactory);
      WebpSupportStatus.sWebpBitmapFactory = webpBitmapFactory;
      webpBitmapFactory.setBitmapCreator(bitmapCreator);
    }

  }

  /**
   * Builds the shared fetcher once: 30% memory cache, PNG output, disk and memory caches on. init
   * must run with the config before the fetcher is handed out. The check-then-assign is not
   * synchronized.
   */
  public ImageFetcher getImageFetcher() {
    if (sImageFetcher == null) {
      // The cache config takes the application context, while the fetcher itself gets the context
      // this factory was built with.
      ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig(com.u17.configs.AppConfig.getContext());
      cacheConfig.setMemCachePercent(0.3f);
      cacheConfig.compressFormat = Bitmap.CompressFormat.PNG;
      cacheConfig.diskCacheEnabled = true;
      cacheConfig.cacheEnabled = false;
      cacheConfig.memoryCacheEnabled = true;

      sImageFetcher =
              new ImageFetcher(context, imageCache, pooledByteBufferFactory,
                      poolFactory.getSmallByteArrayPool(), poolFactory.getFlexByteArrayPool(), getImageDecoder());

      sImageFetcher.init(cacheConfig);
    }
    return sImageFetcher;
  }

  /**
   * Unlike getImageFetcher, this makes a new fetcher on every call, with a smaller 5% memory cache
   * and quality 70. The instance is not stored, so the caller owns it.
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
            new ImageFetcher(context, imageCache, pooledByteBufferFactory,
                    poolFactory.getSmallByteArrayPool(), poolFactory.getFlexByteArrayPool(), getImageDecoder());

    imageFetcher.init(cacheConfig);
    return imageFetcher;
  }


  /**
   * Returns null whenever no animated factory could be obtained.
   */
  @javax.annotation.Nullable
  public DrawableFactory getAnimatedDrawableFactoryFor(Context context) {
    AnimatedFactory animatedFactoryProvider = getAnimatedFactoryProvider();
    return animatedFactoryProvider == null ? null : animatedFactoryProvider
            .getAnimatedDrawableFactory(context);
  }

  /**
   * Built once; the wrapped animated drawable factory may be null when no animated factory exists.
   */
  public DrawableFactory getAnimatedDrawableFactory() {
    if (animatedDrawableFactory == null) {
      this.animatedDrawableFactory = new DefaultDrawableFactory(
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
    // The result is only stored when non-null, so a null result makes every later call try again.
    if (animatedFactoryProvider == null) {
      animatedFactoryProvider = AnimatedFactoryProvider.getAnimatedFactory(
              getProducerFactory(),
              executorSupplier,
              getBitmapMemoryCache(),
              false);
    }
    return animatedFactoryProvider;
  }

  /**
   * Uses the parameters derived from ActivityManager, the no-op trim registry (memory trim events
   * are never forwarded) and the bitmap trim strategy.
   */
  public CountingMemoryCache<CacheKey, CloseableImage> getBitmapMemoryCache() {
    if (bitmapMemoryCache == null) {
      bitmapMemoryCache = BitmapCountingMemoryCacheFactory.get(
          memoryCacheParamsSupplier,
          memoryTrimmableRegistry,
          cacheKeyFactory);
    }
    return bitmapMemoryCache;
  }

  /**
   * Building this first builds the platform decoder through getFileCacheFactory.
   */
  public PlatformBitmapFactory getProducerFactory() {
    if (producerFactory == null) {
      producerFactory = PlatformBitmapFactoryProvider.buildPlatformBitmapFactory(
              poolFactory,
              getFileCacheFactory());
    }
    return producerFactory;
  }

  /**
   * Despite its name, this returns a PlatformDecoder. loggingEnabled is read only when it is first
   * built, so later changes to the flag do not reach it.
   */
  public PlatformDecoder getFileCacheFactory() {
    if (fileCacheFactory == null) {
      fileCacheFactory = PlatformDecoderFactory.buildPlatformDecoder(poolFactory, loggingEnabled);
    }
    return fileCacheFactory;
  }

  /**
   * GIF and WebP decoders come from the animated factory when it exists and are null otherwise.
   * The platform decoder always handles still images.
   */
  public ImageDecoder getImageDecoder() {
    if (imageDecoder == null) {
      ImageDecoder gifDecoder = null;
      ImageDecoder webpDecoder = null;
      AnimatedFactory animatedFactoryProvider = getAnimatedFactoryProvider();
      if (animatedFactoryProvider != null) {
        gifDecoder = animatedFactoryProvider.getGifDecoder(bitmapConfig);
        webpDecoder = animatedFactoryProvider.getWebPDecoder(bitmapConfig);
      }
      imageDecoder = new DefaultImageDecoder(gifDecoder, webpDecoder, getFileCacheFactory(), null);
      ImageFormatChecker formatDetector = ImageFormatChecker.getInstance();
      // Sets the process-wide ImageFormatChecker's custom checkers to null. This runs only when
      // the decoder is first built.
      formatDetector.setCustomImageFormatCheckers((List) null);
    }
    return imageDecoder;
  }

  /**
   * Returns the cache key factory, not an image cache.
   */
  public CacheKeyFactory getImageCache() {
    return imageCache;
  }

  /**
   * Always returns 0.
   */
  public static int getDefaultPoolSize () {
    return 0;
  }

  /**
   * Public flag passed to the platform decoder. It must be set before the first
   * getFileCacheFactory call to have any effect.
   */
  public boolean loggingEnabled = false;
}
