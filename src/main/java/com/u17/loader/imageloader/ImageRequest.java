package com.u17.loader.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.u17.comic.image.common.ImageCallback;

import javax.annotation.Nullable;

public class ImageRequest {
    private String url;
    private String cacheKey;
    private int priority = 0;
    private boolean cacheable = true;

    /**
     * 缓存目录名（各调用方传入的 AppConfig 常量），磁盘缓存按它分目录。
     */
    private String cacheName;
    /**
     * 目标尺寸（像素），小于等于 0 表示不限制。
     */
    private int maxSize;

    private boolean resizeEnabled;
    private boolean progressive;
    private boolean circle;
    private boolean blur;
    private boolean diskCacheEnabled = true;
    private boolean diskLoadEnabled = true;
    private boolean fadeIn;
    private boolean readListMode;
    private boolean autoRotate;
    private boolean animated = true;
    private boolean highQuality;
    private boolean retry;
    private boolean flag;
    private boolean encrypted = true;
    private float cornerRadius;
    /**
     * 长图分段：分段数大于 1 时按段加载。
     */
    private boolean splitEnabled;
    private int splitCount;
    private int downsampleHeight;
    private int initialState;
    private ImageCallback callback;
    /**
     * 按屏幕解码时的倍数，不足 2 按 2 计。
     */
    private int sizeRatio = 2;

    /**
     * Creates a new request with the given URI, target size and cache name.
     */
    public ImageRequest(String url, int maxSize, String cacheName) {
        this.url = url;
        this.maxSize = maxSize;
        this.cacheName = cacheName;
    }

    /**
     * Creates a request with no size limit.
     */
    public ImageRequest(String url, String cacheName) {
        this(url, -1, cacheName);
    }

    /**
     * Creates a new request with only the URI.
     */
    public static ImageRequest fromUri(@Nullable Uri uri) {
        // A null URI gives a null request, not an empty one. Otherwise the size is not limited
        // (0), and there is no cache name.
        return uri != null ? new ImageRequest(uri.toString(),0,null) : null;
    }

    /**
     * Creates a new request with only the String.
     */
    public static ImageRequest fromString(@Nullable String str) {
        // Null or empty strings return null without calling Uri.parse.
        Uri uri = (str == null || str.length() == 0) ? null : Uri.parse(str);
        return fromUri(uri);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheName() {
        return cacheName;
    }

    /**
     * The disk cache is looked up by the cache name.
     */
    public String getCachePath() {
        return cacheName;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    /** Same flag as setResizeEnabled. */
    public void setResize(boolean resize) {
        setResizeEnabled(resize);
    }

    /** Same flag as setResizeEnabled. */
    public void setEnabled(boolean enabled) {
        setResizeEnabled(enabled);
    }

    public boolean isProgressEnabled() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /** 头像按圆形显示，同 setCircle。 */
    public void setRoundAsCircle(boolean roundAsCircle) {
        setCircle(roundAsCircle);
    }

    /** 同 setCircle。 */
    public void setCircleCrop(boolean circleCrop) {
        setCircle(circleCrop);
    }

    /** 头像样式即圆形，同 setCircle。 */
    public void setAvatar(boolean avatar) {
        setCircle(avatar);
    }

    /** 同 setAvatar。 */
    public void setAvatarMode(boolean avatarMode) {
        setCircle(avatarMode);
    }

    /** 同 setAvatar。 */
    public void setAvatarStyle(boolean avatarStyle) {
        setCircle(avatarStyle);
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    /** Same flag as setBlur. */
    public void setBlurEnabled(boolean blurEnabled) {
        setBlur(blurEnabled);
    }

    public boolean isMemoryCacheEnabled() {
        return cacheable;
    }

    public void setMemoryCacheEnabled(boolean memoryCacheEnabled) {
        this.cacheable = memoryCacheEnabled;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public void setDiskCacheEnabled(boolean diskCacheEnabled) {
        this.diskCacheEnabled = diskCacheEnabled;
    }

    /**
     * Turns both the memory and the disk cache on or off.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        setMemoryCacheEnabled(cacheEnabled);
        setDiskCacheEnabled(cacheEnabled);
    }

    /** Same as setCacheEnabled. */
    public void setShouldCache(boolean shouldCache) {
        setCacheEnabled(shouldCache);
    }

    public boolean isDiskLoadEnabled() {
        return diskLoadEnabled;
    }

    public void setAllowDiskLoad(boolean allowDiskLoad) {
        this.diskLoadEnabled = allowDiskLoad;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean isReadListMode() {
        return readListMode;
    }

    public void setReadListMode(boolean readListMode) {
        this.readListMode = readListMode;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** Same flag as setAnimated. */
    public void setAnimatedEnabled(boolean animatedEnabled) {
        setAnimated(animatedEnabled);
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Encrypted images are decrypted when read from the disk cache; true unless turned off.
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public boolean isSplitEnabled() {
        return splitEnabled;
    }

    public void setSplitEnabled(boolean splitEnabled) {
        this.splitEnabled = splitEnabled;
    }

    /** 长图，同 setSplitEnabled。 */
    public void setLongImage(boolean longImage) {
        setSplitEnabled(longImage);
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    /** Same value as setSplitCount. */
    public void setSliceCount(int sliceCount) {
        setSplitCount(sliceCount);
    }

    public int getDownsampleHeight() {
        return downsampleHeight;
    }

    public void setDownsampleHeight(int downsampleHeight) {
        this.downsampleHeight = downsampleHeight;
    }

    /**
     * The load state a task starts in.
     */
    public int getInitialState() {
        return initialState;
    }

    public void setInitialState(int initialState) {
        this.initialState = initialState;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    /** Same as setCallback. */
    public void setImageCallback(ImageCallback callback) {
        setCallback(callback);
    }

    /**
     * The request for the drawee pipeline: resized to maxSize when resizing is on, progressive,
     * blurred and cached as set here. A null or empty URL gives null.
     */
    public com.facebook.imagepipeline.request.ImageRequest toPipelineRequest() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(progressive);
        if (resizeEnabled && maxSize > 0) {
            builder.setResizeOptions(new ResizeOptions(maxSize, maxSize));
        }
        if (autoRotate) {
            builder.setRotationOptions(RotationOptions.autoRotate());
        }
        if (blur) {
            builder.setPostprocessor(new IterativeBoxBlurPostProcessor(BLUR_RADIUS));
        }
        if (!diskCacheEnabled) {
            builder.disableDiskCache();
        }
        if (!cacheable) {
            builder.disableMemoryCache();
        }
        return builder.build();
    }

    private static final int BLUR_RADIUS = 25;

    public Uri getSourceUri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * The decode target: maxSize on both sides, or null when the size is not limited.
     */
    public ResizeOptions getRequestSize() {
        return maxSize > 0 ? new ResizeOptions(maxSize, maxSize) : null;
    }

    public RotationOptions getRotationOptions() {
        return autoRotate ? RotationOptions.autoRotate() : RotationOptions.disableRotation();
    }

    /**
     * Only blurring post-processes a decoded image.
     */
    public boolean hasPostprocessing() {
        return blur;
    }

    /**
     * High quality decodes with alpha at 32 bits; otherwise RGB_565.
     */
    public Bitmap.Config getDecodeConfig() {
        return highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    }

    public int getSizeRatio() {
        return sizeRatio;
    }

    public void setSizeRatio(int sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    /**
     * Reader pages are decoded against the screen height.
     */
    public boolean isResizeToScreen() {
        return readListMode;
    }
}
