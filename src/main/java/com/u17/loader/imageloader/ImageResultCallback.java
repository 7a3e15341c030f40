/*
 * Gets the loaded image's closeable reference, keyed by URL.
 */
package com.u17.loader.imageloader;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public interface ImageResultCallback {
	public void onImageLoaded(String url,
			CloseableReference<CloseableImage> imageRef);
}
