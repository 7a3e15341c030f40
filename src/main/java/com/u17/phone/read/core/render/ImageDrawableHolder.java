/*
 * Holds the one BitmapDrawable a ListImageView shows for an image, the CloseableReference that
 * keeps its bitmap alive, and a weak handle on the task loading it. setDrawable swaps drawable and
 * reference together, closing the old reference and moving the displaying flag from the old
 * drawable to the new one. detach clears both and cancels the pending task. As the drawable's
 * callback, the holder forwards invalidation and scheduling to the view. attached makes
 * attachToBounds and detach act once per attach cycle.
 */
package com.u17.phone.read.core.render;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;
import com.u17.loader.imageloader.CountingBitmapDrawable;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoadListener;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.MultiModeAsyncTask;
import image.cache.ImageCache;

import java.lang.ref.WeakReference;

/**
 * 为 ListImageView 持有一张图片的 BitmapDrawable、其引用和加载任务
 */
public class ImageDrawableHolder extends ImageLoadListener {

    private static final String TAG = "k";
    private static final boolean DEBUG = false;

    /**
     * 活动视图实例
     */
    private ListImageView view;
    /**
     * 当前图片的引用，替换时释放
     */
    private CloseableReference<CloseableImage> bitmapRef;
    /**
     * 当前 BitmapDrawable 实例
     */
    private BitmapDrawable drawable;
    /**
     * 跟踪当前图片加载任务
     */
    private WeakReference<ImageFetcher.ReadListLoadTask> fetcherRef;
    /**
     * 视图挂载状态
     */
    private boolean attached = false;


    /**
     * @param listView 绑定的 ListImageView 实例
     */
    public ImageDrawableHolder(ListImageView listView) {

        this.view = listView;
    }

    /**
     * Does nothing while already attached, so bounds passed on a repeat call are ignored; bounds
     * reach the drawable only if one is already set.
     */
    public void attachToBounds(Rect bounds) {

        if (attached) {
            return;
        }

        if (bounds != null) {
            setDrawableBounds(bounds);

        }
        // 标记为已附加

        attached = true;
    }

    /**
     * 从视图分离，清除图片并中断未完成的加载任务
     */
    public void detach() {

        if (!attached) {
            return;
        }

        // attached is cleared first. Calling setDrawable with null bounds then only releases the
        // old drawable and reference and skips invalidation.
        attached = false;
        setDrawable(null, null, null);

        if (fetcherRef != null) {

            final ImageFetcher.ReadListLoadTask fetcher = fetcherRef.get();
            // A task that is already cancelled, or has been garbage-collected, is left alone.
            if (fetcher != null && !fetcher.isCancelled()) {

                fetcher.cancel(true);
            }
        }

    }

    /**
     * 获取当前的 BitmapDrawable
     */
    public BitmapDrawable getDrawable() {

        // The stored drawable is returned even when the reference is null or no longer valid.
        if (this.bitmapRef == null || !this.bitmapRef.isValid()) {

            ImagePipelineFactory.getInstance().getImageFetcher();
            final CountingMemoryCache<CacheKey, CloseableImage> cache = ImageCache.memoryCache;
        }
        return this.drawable;
    }

    /**
     * 检查是否已附加
     */
    public boolean isAttached() {

        return this.attached;
    }

    /**
     * Returns true when there is nothing in flight to keep (no task, or a task that was collected,
     * cancelled or finished), or when the running task was cancelled because its URL is empty or
     * differs. It returns false only when a running task is already loading the same URL. For
     * example, a task loading "a" asked about "b" is cancelled and the result is true.
     */
    @Override
    public boolean cancelIfChanged(String url) {

        if (fetcherRef != null) {

            final ImageFetcher.ReadListLoadTask fetcher = fetcherRef.get();
            // 任务未取消且未结束时，地址不同则中断任务
            if (fetcher != null && !fetcher.isCancelled() && fetcher.getStatus() != MultiModeAsyncTask.Status.FINISHED) {

                final String fetcherUrl = fetcher.getUrl();

                if (TextUtils.isEmpty(fetcherUrl) || !fetcherUrl.equals(url)) {

                    fetcher.cancel(true);
                    return true;
                }
                return false;

            }
        }

        return true;

    }

    @Override
    public void setFetcher(ImageFetcher.ReadListLoadTask fetcher) {

        // Held weakly, so this holder doesn't keep the task object alive.
        fetcherRef = new WeakReference<>(fetcher);

    }


    /**
     * Drawable callback: forwards to the view, and drops the call when there is no view.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {

        if (view != null) {
            view.invalidateDrawable(drawable);
        }

    }


    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

        if (view != null) {
            view.scheduleDrawable(who, what, when);
        }

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

        if (view != null) {
            view.unscheduleDrawable(who, what);
        }

    }

    /**
     * 设置 Drawable 实例的边界
     * 仅在 Drawable 实例不为空时有效
     *
     * @param bounds 新的容器边界
     */
    public void setDrawableBounds(Rect bounds) {

        if (bounds != null && this.drawable != null) {

            this.drawable.setBounds(bounds.left, bounds.top, bounds.right,
                            bounds.bottom);
        }

    }

    /**
     * 替换当前的 BitmapDrawable 及其引用，并释放旧的引用
     *
     * @param newDrawable
     * @param ref
     * @param bounds
     */
    public void setDrawable(BitmapDrawable newDrawable, CloseableReference<CloseableImage> ref, Rect bounds) {

        final CloseableReference<CloseableImage> oldReference = this.bitmapRef;
        this.bitmapRef = ref;
        final BitmapDrawable oldDrawable = this.drawable;

        // 与原始实例不同时更新当前 BitmapDrawable 实例
        if (oldDrawable != newDrawable) {
            if (oldDrawable != null) {

                // 移除旧 Drawable 的回调
                oldDrawable.setCallback(null);
                if (view != null) {
                    // this.drawable still refers to the old drawable here, since it is only
                    // reassigned below.
                    view.unscheduleDrawable(this.drawable);
                }
            }

            this.drawable = newDrawable;
            // The callback and bounds are set only when bounds are given; with null bounds the new
            // drawable is stored without a callback.
            if (this.drawable != null && bounds != null) {
                this.drawable.setCallback(this);
                this.drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
            // 旧 Drawable 的显示计数在下面 setLayerVisible(oldDrawable, false) 中撤下
        }
        // The old reference is closed only if it differs from the new one, so passing the same
        // reference again keeps it open.
        if (oldReference != null && oldReference != this.bitmapRef) {

            // 释放旧引用
            CloseableReference.closeSafely(oldReference);
        }

        // 仅当 BitmapDrawable 实例不为空时才发出无效化请求
        if (this.drawable != null && bounds != null) {

            // Unlike the callback methods, this uses view without a null check, so a view must be
            // present whenever both a drawable and bounds are passed.
            view.invalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        // 设置 Drawable 图层可见性
        setLayerVisible(this.drawable, true);
        setLayerVisible(oldDrawable, false);
    }


    /**
     * 设置指定 Drawable 实例（及其所有图层）的显示状态
     *
     * @param drawable 目标 Drawable
     * @param visible  是否显示
     */
    private static void setLayerVisible(Drawable drawable, boolean visible) {

        // Only counting drawables change state. Nested LayerDrawables are walked recursively, and
        // any other drawable, or null, is ignored.
        if (drawable instanceof CountingBitmapDrawable) {
            ((CountingBitmapDrawable) drawable).setDisplaying(visible);


        } else if (drawable instanceof LayerDrawable) {
            // 将状态转发给所有图层
            final LayerDrawable layers = (LayerDrawable) drawable;
            final int N = layers.getNumberOfLayers();
            for (int i = 0; i < N; i++) {
                setLayerVisible(layers.getDrawable(i), visible);
            }
        }
    }

}
