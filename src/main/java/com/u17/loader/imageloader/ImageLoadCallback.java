/*
 * Receives start and progress notices from ImageLoadTracker.
 */
package com.u17.loader.imageloader;

public interface ImageLoadCallback {
	public void onStart();

	public void onError(int error, String msg);
}
