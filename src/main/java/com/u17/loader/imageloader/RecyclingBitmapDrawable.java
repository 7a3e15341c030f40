package com.u17.loader.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Recycles its bitmap once no cache and no view holds it, but only after it has been displayed at
 * least once.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";
    private static final boolean DEBUG = false;
    private static final String CLASS_NAME = RecyclingBitmapDrawable.class.getSimpleName();

    // Keep track of the number of caches holding this Bitmap
    private int cacheRefCount = 0;
    // Keep track of the number of ImageView this Bitmap is currently displayed
    // in
    private int displayRefCount = 0;

    // A flag indicating whether this Bitmap has ever been displayed. If so,
    // then it should be
    // safe to recycle()
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Notify the drawable that the displayed state has change. Internally a
     * count is kept so that the drawable knows when it is no longer being
     * displayed.
     *
     * @param isDisplayed
     *            - true if the image is being displayed.  false if the state change
     *            is not a display event but another event like caching.
     */
    public void updateDisplayRefCount(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                // Unbalanced calls can drive counts negative; recycleIfUnused treats 0 or less as
                // unused.
                displayRefCount--;
            }
        }
        // Check to see if recycle() can be called.
        recycleIfUnused();
    }

    /**
     * Notify the drawable that the caching state has changed.
     *
     * @param isCached
     *            - true if the drawable is cached for later use, false if the
     *            drawable is no longer cached.
     */
    public void updateCacheRefCount(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }

        // Check to see if recycle() can be called.
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // A bitmap that was never displayed is never recycled here, even with both counts at zero.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            // Once recycled, the bitmap must not be drawn. hasValidBitmap prevents a second
            // recycle.
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
