/*
 * A bitmap drawable that recycles its bitmap once nothing holds it any more. It counts how often
 * it is displayed and how often it is cached. Both setters change their counter under the instance
 * lock and then call checkState, which recycles the bitmap when both counts have dropped to zero
 * or below.
 */
package com.u17.loader.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.u17.utils.LogUtils;

public class CountingBitmapDrawable extends BitmapDrawable {


	public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Both counters are changed only under the instance lock. They may go below zero, and
	 * checkState treats any value of zero or less as released.
	 */
	private int cacheCount = 0;
	private int displayRefCount = 0;
	/**
	 * Set on the first display and never cleared. A drawable that was cached and then uncached but
	 * never shown keeps its bitmap.
	 */
	private boolean hasBeenDisplayed;

	public void setDisplaying(boolean display) {
		synchronized (this) {
			if (display) {
				displayRefCount++;
				hasBeenDisplayed = true;
			} else {
				displayRefCount--;
			}
		}
		checkState();
	}

	public void setCached(boolean cached) {
		synchronized (this) {
			if (cached) {
				cacheCount++;
			} else {
				cacheCount--;
			}
		}
		checkState();
	}

	/**
	 * Trace: setCached(true), setDisplaying(true), setDisplaying(false) leaves cache 1 and display
	 * 0, so nothing is recycled. A following setCached(false) brings both to 0, and the bitmap is
	 * recycled. The hasValidBitmap check stops a second recycle on a later call.
	 */
	private synchronized void checkState() {

		if (debugEnabled) {
			LogUtils.log(logTag, "checkState, cacheCount" + cacheCount
					+ ",displayRefCount:" + displayRefCount
					+ ",HasBeenDisplayed:" + hasBeenDisplayed + ",hasValidBitmap:"+ hasValidBitmap());
		}

		if (cacheCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed
				&& hasValidBitmap()) {

			if (debugEnabled) {
				LogUtils.log(logTag, "checkState,now recycle");
			}
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	static final String className = "CountingBitmapDrawable";

	private static final String logTag = ("i");

	private static final boolean debugEnabled = LogUtils.debugEnabled;

}
