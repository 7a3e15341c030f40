/*
 * Starts image loads through the shared ImageFetcher and keeps each running task in a map until it
 * finishes or is cancelled. Each load gets a key made of the URL plus a per-tracker counter, so
 * the same URL can be loaded more than once at the same time. The completion listener removes and
 * cancels its own entry, and cancelAll cancels and forgets every task still running. The map and
 * the counter are not synchronized, so calls are expected from one thread.
 */
package com.u17.loader.imageloader;

import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.HashMap;
import java.util.Map;

public class ImageLoadTracker {

    /**
     * The key is the request URL followed by the request id. For example, "a.jpg" with id 3 gives
     * "a.jpg3".
     */
    private Map<String, ImageFetcher.DrawableLoadTask> pendingFetches = new HashMap<>();

    private int requestCounter;

    private ImageFetcher fetcher;

    public ImageLoadTracker() {
        fetcher = ImageLoaderManager.getInstance().getImageFetcher();
    }

    public void loadImage(ImageRequest ir, ImageResultCallback cb) {
        loadImage(ir, cb, null);
    }

    public void loadImage(final ImageRequest ir, final ImageResultCallback cb, final ImageLoadCallback cbStart) {
        // A pre-increment, so the first request gets id 1.
        final int requestId = ++requestCounter;
        // A one-element array so the anonymous listener can set the flag. It shows whether
        // onComplete ran before loadDrawable returned.
        final boolean[] hasLoaded = new boolean[1];
        ImageFetcher.DrawableLoadTask fetchTask = fetcher.loadDrawable(ir, new ImageFetcher.DrawableLoadListener() {

            @Override
            public void onComplete(String url, CloseableReference<CloseableImage> imageRef, ImageView imageView, int state, boolean isError) {
                hasLoaded[0] = true;
                ImageFetcher.DrawableLoadTask task = pendingFetches.remove(url + requestId);
                if (task != null) {
                    task.cancel(true);
                }
                // A null image skips the result callback, but the task is still removed first.
                if (imageRef == null) {
                    return;
                }
                cb.onImageLoaded(url, imageRef);
            }

            @Override
            public void onStart(ImageView imageView) {
                if (cbStart != null) {
                    cbStart.onStart();
                }
            }

            @Override
            public void onProgress(int progress, String url) {
                if (cbStart != null && ir.getUrl().equals(url)) {
                    cbStart.onError(progress, url);
                }
            }
        }, ir.getMaxSize());
        // 同步完成时回调已执行，无需再登记
        if (!hasLoaded[0]) {
            pendingFetches.put(ir.getUrl() + requestId, fetchTask);
        }
    }


    /**
     * Cancels with interruption allowed. After this no entries remain, so later completions find
     * nothing to remove.
     */
    public void cancelAll() {
        for (ImageFetcher.DrawableLoadTask fetchTask : pendingFetches.values()) {
            if (fetchTask != null) {
                fetchTask.cancel(true);
            }
        }
        pendingFetches.clear();
    }

    /** Same as cancelAll. */
    public void release() {
        cancelAll();
    }

    /** Same as cancelAll. */
    public void cancel() {
        cancelAll();
    }
}
